package org.raltatix.chime.util;

/**
 * A token read by the Tokenizer.
 */
public class Token {

    /** The kind of text a token was read from. */
    public enum Type {
        NORMAL,
        COMMENT,
        POUND_DIRECTIVE
    }

    private String text;
    private int startPos;
    private int line;
    private int nthInLine;
    private boolean quoted;
    private Type type;

    /**
     * Constructs a Token.
     *
     * @param text the text, without quotes or escaping backslashes
     * @param startPos the 0-based position of its first character (its opening quote) in the input
     * @param line the 1-based line
     * @param nthInLine the 1-based place of the token in its line
     * @param quoted true if the token was closed by a quote
     * @param type the kind of text it was read from
     */
    public Token(String text, int startPos, int line, int nthInLine, boolean quoted, Type type) {
        this.text = text;
        this.startPos = startPos;
        this.line = line;
        this.nthInLine = nthInLine;
        this.quoted = quoted;
        this.type = type;
    }

    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Token[text = \""); buf.append(text);
        buf.append("\", startPos = "); buf.append(startPos);
        buf.append(", line = "); buf.append(line);
        buf.append(", nthInLine = "); buf.append(nthInLine);
        buf.append(", quoted = "); buf.append(quoted);
        buf.append(", type = "); buf.append(type);
        buf.append(']');
        return buf.toString();
    }
}
