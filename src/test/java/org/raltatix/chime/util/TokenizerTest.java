/*
 * Runs the Tokenizer both in a child JVM, as a command-line program on a file, and in-process over
 * a string. The tests check its output and its exit codes. Each token reports its text, a 0-based
 * character offset into the whole input with line breaks included, a 1-based line, its 1-based
 * position within that line, whether it was quoted, and a type. The child-JVM helper writes stdout
 * and stderr to files in the JUnit temp directory. The test then reads them back after the process
 * exits.
 */
package org.raltatix.chime.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TokenizerTest {

    /**
     * JUnit creates and deletes this directory for each test, so the out and err files never carry
     * over between runs.
     */
    @TempDir
    Path dir;

    /** Runs the Tokenizer command in a child JVM; returns the exit code, then stdout, then stderr. */
    private String[] run(String... args) throws IOException, InterruptedException {
        // Uses the java launcher of the JVM running the test, so the child runs on the same
        // runtime.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child gets the test's own class path, so it can load Tokenizer by its binary name.
        List<String> cmd = new java.util.ArrayList<String>(Arrays.asList(java, "-cp",
                System.getProperty("java.class.path"), Tokenizer.class.getName()));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        File out = dir.resolve("out").toFile();
        File err = dir.resolve("err").toFile();
        // The output goes to files rather than pipes, so waitFor cannot stall on a full pipe
        // buffer that nobody reads.
        Process p = pb.redirectOutput(out).redirectError(err).start();
        int rc = p.waitFor();
        // Files.readString decodes UTF-8; the files are only read after waitFor, so they hold the
        // child's complete output.
        return new String[] { Integer.toString(rc), Files.readString(out.toPath()), Files.readString(err.toPath()) };
    }

    @Test
    void printsOneTokenPerLineWithQuotesDirectivesAndComments() throws Exception {
        Path file = dir.resolve("in.txt");
        Files.write(file, Arrays.asList("#define NAME 'single word'",
                "say \"a \\\"quoted\\\" text\" now // note", "/* block */ end"), StandardCharsets.UTF_8);
        String[] r = run(file.toString());
        // stderr is the failure message, so a crash in the child shows up in the report.
        assertEquals("0", r[0], r[2]);
        String p = "Token[text = ";
        assertEquals(Arrays.asList(
                p + "\"#define\", startPos = 0, line = 1, nthInLine = 1, quoted = false, type = POUND_DIRECTIVE]",
                p + "\"NAME\", startPos = 8, line = 1, nthInLine = 2, quoted = false, type = POUND_DIRECTIVE]",
                p + "\"single word\", startPos = 13, line = 1, nthInLine = 3, quoted = true, type = POUND_DIRECTIVE]",
                p + "\"say\", startPos = 27, line = 2, nthInLine = 1, quoted = false, type = NORMAL]",
                p + "\"a \"quoted\" text\", startPos = 31, line = 2, nthInLine = 2, quoted = true, type = NORMAL]",
                p + "\"now\", startPos = 51, line = 2, nthInLine = 3, quoted = false, type = NORMAL]",
                p + "\"//\", startPos = 55, line = 2, nthInLine = 4, quoted = false, type = COMMENT]",
                p + "\"note\", startPos = 58, line = 2, nthInLine = 5, quoted = false, type = COMMENT]",
                p + "\"/*\", startPos = 63, line = 3, nthInLine = 1, quoted = false, type = COMMENT]",
                p + "\"block\", startPos = 66, line = 3, nthInLine = 2, quoted = false, type = COMMENT]",
                p + "\"*/\", startPos = 72, line = 3, nthInLine = 3, quoted = false, type = COMMENT]",
                p + "\"end\", startPos = 75, line = 3, nthInLine = 4, quoted = false, type = NORMAL]"),
                r[1].lines().toList());
    }

    @Test
    void quotesInsideCommentsArePlainText() throws Exception {
        // The apostrophes in "don't" and "it's" sit inside comments, so they must not open a
        // quoted token.
        Tokenizer tokenizer = new Tokenizer("int a; // don't touch\nint b;\n/* it's */ int c;");
        List<String> tokens = new java.util.ArrayList<String>();
        Token t;
        while ((t = tokenizer.nextToken()) != null) {
            // Cuts each token's toString down to "text TYPE" for a compact comparison.
            tokens.add(t.toString().replaceAll("Token\\[text = \"(.*)\", .* type = (\\w+)]", "$1 $2"));
        }
        assertEquals(Arrays.asList("int NORMAL", "a; NORMAL", "// COMMENT", "don't COMMENT", "touch COMMENT",
                "int NORMAL", "b; NORMAL", "/* COMMENT", "it's COMMENT", "*/ COMMENT", "int NORMAL", "c; NORMAL"),
                tokens);
    }

    @Test
    void usageAndMissingFileExitCodes() throws Exception {
        // With no arguments, the command exits with code 2 and prints a usage text to stderr.
        String[] r = run();
        assertEquals("2", r[0]);
        assertTrue(r[2].startsWith("usage"), r[2]);

        String missing = dir.resolve("missing.txt").toString();
        r = run(missing);
        assertEquals("1", r[0]);
        // trim drops the line terminator after the message; a missing file gives exit code 1 and
        // prints nothing to stdout.
        assertEquals("File \"" + missing + "\" not found.", r[2].trim());
        assertEquals("", r[1]);
    }
}
