/*
 * Static file-system helpers that work on path strings: a byte copy, a recursive delete, a folder
 * listing that creates the folder first, a rename and an existence check, sharing no state.
 */
package com.telmerel.msaccount.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * 文件复制
     * @param fileFrom 源文件路径
     * @param fileTo 目标文件路径
     */
    public static void copy(String fileFrom, String fileTo) throws IOException {
        File ff = new File(fileFrom);
        // A missing source returns quietly without creating the target, while an existing target
        // is overwritten.
        if (ff.exists()) {
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(fileFrom)
            );
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(fileTo)
            );
            try {
                int b;
                // Copies one byte per read through the buffers until read returns -1 at the end of
                // the stream.
                while ((b = bis.read()) != -1) {
                    bos.write(b);
                }
            } finally {
                bis.close();
                // Closing bos flushes its buffered bytes to the target file.
                bos.close();
            }
        }
    }

    /**
     * 文件删除
     * @param filePath 文件路径
     */
    public static void delete(String filePath) {
        File f = new File(filePath);
        if (f.isFile()) {
            f.delete();
        } else {
            if (f.isDirectory()) {
                File[] childFiles = f.listFiles();
                // An empty directory, or one whose listFiles returns null, is deleted at once.
                if (childFiles == null || childFiles.length == 0) {
                    f.delete();
                    return;
                }
                // Children are deleted depth first, so the directory is empty by the time it is
                // deleted below.
                for (File childFile : childFiles) {
                    delete(childFile.getAbsolutePath());
                }
            }
            f.delete();
        }
    }

    /**
     * 获取文件夹下文件列表
     * @param fileFolder 文件夹路径
     */
    public static String[] getListAndMkdirs(String fileFolder) {
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Returns bare names, not full paths, and null if the path is not a directory.
        return file.list();
    }

    /**
     * 修改文件名
     */
    public static boolean rename(String file,String newFile){
        File f = new File(file);
        File f1 = new File(newFile);
        return f.renameTo(f1);
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isExist(String file){
        File f = new File(file);
        return f.exists();
    }

}
