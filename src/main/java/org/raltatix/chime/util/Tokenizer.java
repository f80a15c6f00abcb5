/*
 * Splits text from a file or string into Token objects, one per nextToken call, breaking on
 * spaces, tabs and newlines. Quoted text in single or double quotes becomes one token without its
 * quotes, and each token is typed as a comment, a pound directive or normal. Quote, comment and
 * escape states live in fields, so they carry across calls. Tokens given to putback go onto a
 * stack that nextToken drains before reading more input. Once input runs out, the reader is closed
 * and later calls return null.
 */
package org.raltatix.chime.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Stack;

public class Tokenizer {
    /**
     * Source of characters; set to null at end of input or by close, after which nextToken only
     * hands back pushed-back tokens and then returns null.
     */
    Reader in;
    /**
     * Last value read; negative only when the loop stopped because input ran out, which the check
     * after the loop relies on.
     */
    int c;
    char ch;
    /**
     * Text of the token being built; emptied after each token is emitted and set to null at end of
     * input.
     */
    StringBuffer buf;

    /**
     * True once the current token has begun; reset at the start of each nextToken call.
     */
    boolean nonWhitespace;
    /**
     * True when the previous character was a backslash that was not itself escaped, so two
     * backslashes yield one kept backslash and clear the flag.
     */
    boolean escape;
    /**
     * Whether the previous character was a slash or an asterisk, used to spot the two-character
     * comment markers.
     */
    boolean forwardSlash;
    boolean asterisk;
    /**
     * Quote and comment states persist across calls, so a quoted string or a block comment can
     * span several tokens.
     */
    boolean singleQuote;
    boolean doubleQuote;
    boolean poundDirective;
    boolean lineComment;
    boolean blockComment;
    /**
     * Set when a slash closes an open block comment, so the token holding the closing marker is
     * still typed as a comment.
     */
    boolean blockCommentEnd;

    int pos = 0; // position in file
    int tpos = 0; // position of beginning of token

    int line = 1;
    /**
     * 1-based index of the next token within the current line; a pound sign starts a directive
     * only while this is 1, no token has begun and no block comment is open.
     */
    int nthInLine = 1;
    /**
     * Tokens pushed back by putback, returned last-in first-out before any new input is read.
     */
    Stack<Token> stack;

    public Tokenizer(File file) throws FileNotFoundException {
        in = new BufferedReader(new FileReader(file));
        buf = new StringBuffer();
        stack = new Stack<Token>();
    }

    public Tokenizer(String text) {
        in = new StringReader(text);
        buf = new StringBuffer();
        stack = new Stack<Token>();
    }

    /**
     * Example: for say "hi there" x, successive calls return say, then hi there as one quoted
     * token, then x at end of input.
     */
    public Token nextToken() throws IOException {
        if (!stack.isEmpty()) {
            return stack.pop();
        } else if (in == null) {
            return null;
        }

        Token t = null;
        nonWhitespace = false;
        blockCommentEnd = false;

        // Stops as soon as a token is built, so read is not called again and c stays non-negative
        // for that call.
        while (t == null && (c = in.read()) >= 0) {
            ch = (char) c;
            if (ch == '\n') {
                if (nonWhitespace) {
                    t = new Token(buf.toString(), tpos, line, nthInLine++, false, getTokenType());
                    buf.delete(0, buf.length());
                }
                nthInLine = 1;
                poundDirective = false;
                lineComment = false;
                line++;
            } else if (ch == '\'' && !lineComment && !blockComment) {
                if (singleQuote) {
                    // An escaped quote keeps the string open and is stored; an unescaped one
                    // closes it and emits the contents, even when empty, with the flag argument
                    // true, which happens only at closing quotes.
                    singleQuote = escape;
                    if (escape) {
                        buf.append(ch);
                    } else {
                        t = new Token(buf.toString(), tpos, line, nthInLine++, true, getTokenType());
                        buf.delete(0, buf.length());
                    }
                } else {
                    // A single quote opens a string only outside double quotes; text gathered
                    // before it is emitted as its own token first.
                    singleQuote = ! doubleQuote;
                    if (singleQuote) {
                        if (nonWhitespace) {
                            t = new Token(buf.toString(), tpos, line, nthInLine++, false, getTokenType());
                            buf.delete(0, buf.length());
                        }
                    } else {
                        buf.append(ch);
                    }
                }
                if (!nonWhitespace) {
                    tpos = pos;
                }
                nonWhitespace = true;
            } else if (ch == '"' && !lineComment && !blockComment) {
                if (doubleQuote) {
                    doubleQuote = escape;
                    if (escape) {
                        buf.append(ch);
                    } else {
                        t = new Token(buf.toString(), tpos, line, nthInLine++, true, getTokenType());
                        buf.delete(0, buf.length());
                    }
                } else {
                    doubleQuote = ! singleQuote;
                    if (doubleQuote) {
                        if (nonWhitespace) {
                            t = new Token(buf.toString(), tpos, line, nthInLine++, false, getTokenType());
                            buf.delete(0, buf.length());
                        }
                    } else {
                        buf.append(ch);
                    }
                }
                if (!nonWhitespace) {
                    tpos = pos;
                }
                nonWhitespace = true;
            } else if (ch == ' ' || ch == '\t') {
                // Blanks end a token only outside quotes; leading blanks are skipped because
                // nonWhitespace is still false.
                if (singleQuote || doubleQuote) {
                    buf.append(ch);
                } else {
                    if (nonWhitespace) {
                        t = new Token(buf.toString(), tpos, line, nthInLine++, false, getTokenType());
                        buf.delete(0, buf.length());
                    }
                }
            } else if (ch == '#') {
                if (nthInLine == 1 && !nonWhitespace && !blockComment) {
                    poundDirective = true;
                }
                buf.append(ch);
                if (!nonWhitespace) {
                    tpos = pos;
                }
                nonWhitespace = true;
            } else if (ch == '/') {
                // A slash after an asterisk closes a block comment; a slash after a slash starts a
                // line comment that lasts until the newline. The slashes stay in the token text.
                if (asterisk && !lineComment && !singleQuote && !doubleQuote) {
                    blockCommentEnd = blockComment;
                    blockComment = false;
                } else if (forwardSlash && !blockComment && !singleQuote && !doubleQuote) {
                    lineComment = true;
                }
                buf.append(ch);
                if (!nonWhitespace) {
                    tpos = pos;
                }
                nonWhitespace = true;
            } else if (ch == '*') {
                if (forwardSlash && !lineComment && !singleQuote && !doubleQuote) {
                    blockComment = true;
                }
                buf.append(ch);
                if (!nonWhitespace) {
                    tpos = pos;
                }
                nonWhitespace = true;
            } else if (ch == '\\') {
                // A backslash is dropped unless it follows an unescaped backslash; otherwise it
                // acts only on the next character, through the escape flag.
                if (escape) {
                    buf.append(ch);
                }

                if (!nonWhitespace) {
                    tpos = pos;
                }
                nonWhitespace = true;
            } else {
                buf.append(ch);
                if (!nonWhitespace) {
                    tpos = pos;
                }
                nonWhitespace = true;
            }

            // These must run after the branches above, which read the previous character's flags.
            escape = ch == '\\' && !escape;
            forwardSlash = ch == '/';
            asterisk = ch == '*';
            pos++;
        }
        // At end of input any pending text becomes a final token and the reader is released.
        if (c < 0) {
            if (nonWhitespace) {
                t = new Token(buf.toString(), tpos, line, nthInLine++, false, getTokenType());
            }
            in.close();
            in = null;
            buf = null;
        }
        return t;
    }

    /**
     * Closes the input for a caller that stops before the end; nextToken then returns null.
     */
    public void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
    }

    public void putback(Token t) {
        stack.push(t);
    }

    /**
     * Comment states take precedence over a pound directive, so a comment on a directive line is
     * typed as a comment. Whitespace still splits comment text, so each word becomes its own
     * comment token.
     */
    private Token.Type getTokenType() {
        Token.Type type;
        if (lineComment || blockComment || blockCommentEnd) {
            type = Token.Type.COMMENT;
        } else if (poundDirective) {
            type = Token.Type.POUND_DIRECTIVE;
        } else {
            type = Token.Type.NORMAL;
        }
        return type;
    }

    /**
     * Prints every token of the file named by the single argument; exits with status 2 on a wrong
     * argument count and 1 when the file is missing or reading fails.
     */
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: java Tokenizer < file>");
            System.exit(2);
        }

        Tokenizer tokenizer = null;
        File file = new File(args[0]);
        try {
            tokenizer = new Tokenizer(file);
        } catch (FileNotFoundException e) {
            System.err.println("File \"" + args[0] + "\" not found.");
            System.exit(1);
        }

        try {
            Token token;
            while ((token = tokenizer.nextToken()) != null) {
                System.out.println(token);
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
