/*
 * Static file-maintenance helpers that work straight on paths with no shared state, so the calls
 * may come in any order. One helper streams bytes from one file into another and passes any I/O
 * failure on to its caller as IOException. The others remove files: a single path, the entries of
 * a directory that a name filter accepts, or entries of a log folder under external storage whose
 * names do not begin with one of four recent day strings. The removal helpers ignore the result of
 * File.delete and print any exception they catch instead of rethrowing it.
 */
package hk.taldazo.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileUtils {

    /**
     * Copy file
     *
     * @param src  source file
     * @param dest target file
     * @throws IOException if an exception occurs
     */
    public static void copyFile(File src, File dest) throws IOException {

        // The nested try/finally blocks close each buffered wrapper before its underlying stream,
        // so both streams are closed even when copying or an inner close throws.
        FileInputStream is = new FileInputStream(src);
        BufferedInputStream isb = new BufferedInputStream(is);
        try {
            FileOutputStream os = new FileOutputStream(dest);
            BufferedOutputStream osb = new BufferedOutputStream(os);
            try {
                // A 5 * 1024 = 5120 byte chunk; read returns -1 only at end of stream, and len may
                // be smaller than the buffer on the last chunk.
                byte[] buf = new byte[5 * 1024];
                int len;
                while ((len = isb.read(buf)) != -1) {
                    osb.write(buf, 0, len);
                }
                // Pushes any bytes still held in the buffer to the file before the streams are
                // closed.
                osb.flush();
            } finally {
                try {
                    osb.close();
                } finally {
                    os.close();
                }
            }
        } finally {
            try {
                isb.close();
            } finally {
                is.close();
            }
        }
    }

    /**
     * Delete file
     *
     * @param filePath file path
     */
    public static void deleteFile(String filePath) {

        // A missing file is skipped; a failed delete, such as on a non-empty directory, goes
        // unnoticed because the boolean result is dropped.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Clear files from filePath
     *
     * @param filePath file path
     * @param filter   file name filter
     */
    public static void clearFiles(Context context, String filePath, FilenameFilter filter) {

        File file = new File(filePath);
        if (file.exists()) {
            try {
                // list returns null when the path is not a directory or cannot be read, so that
                // case deletes nothing.
                String[] list = file.list(filter);
                if (list != null && list.length > 0) {
                    for (String name : list) {
                        // Entries are rebuilt as filePath + "/" + name, so "/data/x" with entry
                        // "a.log" gives "/data/x/a.log".
                        File nextFile = new File(filePath + "/" + name);
                        nextFile.delete();
                    }
                }
            } catch (Exception e) {
                // An exception here skips every name after the one that failed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Remove log files whose names don't start with the day value of today or the last three days
     *
     * @param sdcardPath file path
     */
    public static void removeExpiredFile(Context context, String sdcardPath) {
        File filePath;
        File file = Environment.getExternalStorageDirectory();
        // Resolves to external storage root, separator, sdcardPath, then "/log/".
        String pathFileName = file.getAbsoluteFile() + File.separator + sdcardPath + "/log/";
        filePath = new File(pathFileName);
        if (filePath.exists() && filePath.isDirectory()) {
            File[] files = filePath.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            // A file is kept when its name starts with today's day string or one of the three
            // before it, so four days of entries survive.
            String dayValue = DateTimeUtils.getDayValue();
            String dayValue1 = DateTimeUtils.getDayValue(-1);
            String dayValue2 = DateTimeUtils.getDayValue(-2);
            String dayValue3 = DateTimeUtils.getDayValue(-3);
            for (int i = 0; i < files.length; i++) {
                File thisFile = files[i];
                if (!thisFile.getName().startsWith(dayValue)
                        && !thisFile.getName().startsWith(dayValue1)
                        && !thisFile.getName().startsWith(dayValue2)
                        && !thisFile.getName().startsWith(dayValue3)) {
                    try {
                        thisFile.delete();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

        }
    }
}
