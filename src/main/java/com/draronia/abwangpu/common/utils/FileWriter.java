/*
 * Static helpers for external files: deleting a path, appending a line to a fixed log file, and
 * appending raw bytes to any path. Each method is synchronized on the class, so these calls run
 * one at a time within the process.
 */
package com.draronia.abwangpu.common.utils;

import java.io.File;
import java.io.RandomAccessFile;

public final class FileWriter {

    private final static String PATH = "/sdcard/";

    private FileWriter() {
    }

    /**
     * A missing file is ignored, the result of delete is discarded, and exceptions are printed,
     * not thrown.
     */
    public static synchronized void delFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens in rw mode, which creates the file if needed, and seeks to its length so each message
     * plus a newline lands at the end; failures are printed and dropped.
     */
    public static synchronized void writeLogToFile(String logMsg) {

        try {
            logMsg = logMsg + "\n";
            RandomAccessFile randomFile = new RandomAccessFile("/sdcard/log.txt", "rw");
            try {
                long fileLength = randomFile.length();
                randomFile.seek(fileLength);
                randomFile.write(logMsg.getBytes());
            } finally {
                randomFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same append as writeLogToFile, but the caller chooses the path and receives any exception.
     */
    public static synchronized void writeDataToFile(String filePath, byte[] data) throws Exception {
        RandomAccessFile randomFile = new RandomAccessFile(filePath, "rw");
        try {
            long fileLength = randomFile.length();
            randomFile.seek(fileLength);
            randomFile.write(data);
        } finally {
            randomFile.close();
        }
    }

}
