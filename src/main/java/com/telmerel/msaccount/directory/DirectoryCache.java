/*
 * Static state shared by DirectoryActivity, DirectoryFragment and its adapter: the folder on
 * screen, its listing and the last file tapped, kept across fragment replacements.
 */
package com.telmerel.msaccount.directory;

import java.io.File;

/**
 * 本地端檔案列表資訊快取
 */
public class DirectoryCache {
    private static File[] fileList;
    /**
     * Null until DirectoryFragment first starts and sets it to the external storage directory.
     */
    private static File nowFile;
    private static File selectedFile;

    public static File[] getFileList() {
        return fileList;
    }

    public static void setFileList(File[] fileList) {
        // listFiles() gives null for a folder that can't be read, which lists as empty
        DirectoryCache.fileList = fileList == null ? new File[0] : fileList;
    }

    public static File getNowFile() {
        return nowFile;
    }

    public static void setNowFile(File nowFile) {
        DirectoryCache.nowFile = nowFile;
    }

    public static File getSelectedFile() {
        return selectedFile;
    }

    public static void setSelectedFile(File selectedFile) {
        DirectoryCache.selectedFile = selectedFile;
    }

}
