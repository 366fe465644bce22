/*
 * Writes a string to a file and reads a file back as a string, both using the platform default
 * charset. Both report trouble through return values instead of throwing: writeFile returns false,
 * readFile an empty string.
 */
package taurus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil7 {

    public static boolean writeFile(String filePath, String content) {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // Creates missing parent directories first; if that fails, returns false without writing
        // anything.
        if (parentFile != null && !parentFile.exists()) {
            try {
                boolean mkdirs = parentFile.mkdirs();
                if (!mkdirs) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        // Creates an empty file when absent; a failed create returns false.
        if (!file.exists()) {
            try {
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // FileOutputStream truncates the file, so afterwards it holds only content.
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    public static String readFile(String filePath) {
        File file = new File(filePath);
        String result = "";
        // A missing path or a directory gives an empty string.
        if (!file.exists() || file.isDirectory()) {
            return result;
        }
        // The whole file is read into one buffer sized by its length, in a single read call.
        int length = (int) file.length();
        byte[] buff = new byte[length];
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            int read = bis.read(buff, 0, length);
            // A short read returns an empty string instead of partial text; the finally block
            // still closes the streams.
            if (read < length) {// 数据没读完
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Decodes with the default charset, matching what writeFile used to encode.
        result = new String(buff);
        return result;
    }
}
