/*
 * Static file helpers: copying a stream into a file, taking a path's extension, and cleaning
 * names. A name is cleaned so that only letters, digits, plus, minus, underscore, tilde, dot,
 * space and apostrophe remain.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private static int copyStream(OutputStream os, InputStream is) throws IOException {
        // The copy uses an 8 KB buffer. The byte total is returned, but saveToFile ignores it.
        int size = 8192;
        byte[] bytes = new byte[size];
        int len;
        int total = 0;
        while ((len = is.read(bytes)) != -1) {
            os.write(bytes, 0, len);
            total += len;
        }
        return total;
    }

    /**
     * Sanitizes the specified name by replacing illegal characters.
     */
    private static String sanitize(String name, char replacementChar) {
        String sanitizedName;

        // When every character is already allowed, the same String is returned without building a
        // new one.
        if (isSafe(name)) {
            sanitizedName = name;
        } else {
            StringBuilder sb = new StringBuilder();
            for (char c : name.toCharArray()) {
                if (!isSafeChar(c)) {
                    c = replacementChar;
                }
                // With '*' as the replacement, every disallowed character is dropped, so "a/b:c"
                // becomes "abc".
                if (c != '*') {
                    sb.append(c);
                }
            }
            sanitizedName = sb.toString();
        }

        return sanitizedName;
    }

    /**
     * Writes the stream to the file. The input stream is not closed.
     */
    public static void saveToFile(InputStream is, File dst) throws IOException {
        // Data already held in memory gains nothing from buffering, so only other stream types are
        // wrapped.
        if (!(is instanceof ByteArrayInputStream)) {
            is = new BufferedInputStream(is);
        }
        // The output stream is closed whether or not the copy succeeds.
        OutputStream os = new FileOutputStream(dst);
        try {
            copyStream(os, is);
        } finally {
            os.close();
        }
    }

    private static boolean isSafeChar(char ch) {
        if (Character.isLetterOrDigit(ch))
            return true;
        switch (ch) {
            case '+':
            case '-':
            case '_':
            case '~':
            case '.':
            case ' ':
            case '\'':
                return true;
            default:
                return false;
        }
    }

    public static String getExtension(String path) {
        if (path == null)
            return "";

        int dot = path.lastIndexOf('.');

        // A leading dot or a trailing dot gives an empty result: ".profile" and "a." both return
        // "". "x.tar.gz" returns "gz".
        if (dot <= 0 || dot >= path.length() - 1)
            return "";

        return path.substring(dot + 1);
    }

    public static String sanitizeName(String name) {
        return sanitize(name, '*');
    }

    private static boolean isSafe(String name) {
        boolean safe = true;
        int len = name.length();
        for (int j = 0; j < len; j++) {
            if (!isSafeChar(name.charAt(j))) {
                safe = false;
                break;
            }
        }
        return safe;
    }
}
