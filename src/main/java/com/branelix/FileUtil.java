/*
 * Reads a whole file as text in the default charset and returns an empty string on any
 * IOException, so callers cannot tell a missing file from an empty one.
 */
package com.branelix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            return "";
        }
    }
}
