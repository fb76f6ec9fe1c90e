/*
 * Reads and writes whole files as UTF-8 text.
 */
package com.tornerel.ads.core.internal.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /**
     * Returns "" when the file can't be read.
     */
    public static String readString(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeString(String content, File dir, String fileName, boolean append) throws IOException {
        if (!dir.exists()) {
            // Missing parent directories are created before the stream opens.
            dir.mkdirs();
        }
        // append true adds to the end of the file; false replaces its contents. The stream closes
        // even when write throws, and the IOException reaches the caller.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName), append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
