/*
 * Packs a directory tree into a zip file and removes each file and directory from disk once it has
 * been written. zipDirectory opens the output stream and hands the root to addToZip. addToZip
 * recurses with slash-separated entry names and deletes each directory after its children.
 */
package taurus;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils2 {

    public static void zipDirectory(String zipFileName, String directory) throws Exception {
        if (TextUtils.isEmpty(zipFileName) || TextUtils.isEmpty(directory)) return;
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
        File f = new File(directory);
        addToZip(out, f, "");
        out.close();
    }

    // Adds the file or directory to the zip, then deletes it
    public static void addToZip(ZipOutputStream out, File f, String base) throws Exception {
        if (out == null || f == null || !f.exists()) return;
        if (f.isDirectory()) {
            File[] fl = f.listFiles();
            out.putNextEntry(new ZipEntry(base + "/"));
            // The root is written as "/" and its children get names without a leading slash:
            // root/a.txt becomes "a.txt" and root/sub/b.txt becomes "sub/b.txt".
            base = base.length() == 0 ? "" : base + "/";
            for (int i = 0; i < fl.length; i++) {
                addToZip(out, fl[i], base + fl[i].getName());
            }
        } else {
            out.putNextEntry(new ZipEntry(base));
            FileInputStream in = new FileInputStream(f);
            int b;
            byte[] buffer = new byte[8092];
            while ((b = in.read(buffer)) != -1) out.write(buffer, 0, b);
            in.close();
        }
        f.delete();
    }
}
