package com.jalrodex.yunkuaichong.network.upgrade;

import java.io.File;
import java.io.IOException;

/**
 * Marks an unzipped H5 folder as complete: the mark is written only after the whole zip was
 * unpacked, so a folder without it (an interrupted unzip) is not used.
 */
public class FolderUtil {

    private static final String AUTH_FILE_NAME = ".folder_auth";

    /**
     * Call only after the whole unzip has finished. If creating the mark fails, the error is only
     * logged and the folder stays unmarked.
     */
    public static void genFolderAuth(String dirPath) {
        try {
            new File(dirPath, AUTH_FILE_NAME).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFolderAuthed(String dirPath) {
        // isFile, so a directory carrying the mark's name does not count.
        return new File(dirPath, AUTH_FILE_NAME).isFile();
    }
}
