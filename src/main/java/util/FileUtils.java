/*
 * Loads a whole file as text by decoding its bytes as UTF-8 through a reader and appending
 * 4096-char chunks to a builder.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole text file (UTF-8) into a String, e.g. a template's system_log.json.
 */
public class FileUtils {

    public static String readFile(String path) throws IOException {
        StringBuilder text = new StringBuilder();
        InputStream inputStream = new FileInputStream(new File(path));
        Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        try {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } finally {
            // Closing the reader in finally also closes the wrapped FileInputStream, even when a
            // read throws; a missing file makes FileInputStream throw before the try is entered.
            reader.close();
        }
        return text.toString();
    }
}
