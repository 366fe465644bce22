/*
 * Reads streams, files and assets into strings, writes streams and text to files, and copies
 * directory trees. Failures are reported through null, "" or false instead of exceptions.
 * readFileToString and readAssetToString open a stream and hand it to readToString for decoding.
 * Every method releases what it uses through closeQuietly in a finally block, including streams
 * the caller passes in.
 */
package taurus;

import android.content.res.AssetManager;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class IoUtils {

    public static final String TAG = "IOUtil";

    /**
     * read an inputStream to string.
     * @param inputStream inputStream
     * @return read results
     */
    public static String readToString(InputStream inputStream){
        if (inputStream == null) {
            return null;
        }
        StringWriter stringWriter = new StringWriter();
        char[] chars = new char[4 * 1024];
        int n;
        // The reader uses the platform default charset. Closing it in finally also closes the
        // caller's stream, so the stream cannot be reused after this call.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        try {
            // Reads up to 4096 chars per pass until read returns -1, so a 10,000-char input takes
            // three passes of 4096, 4096 and 1808.
            while ((n = inputStreamReader.read(chars)) >= 0) {
                stringWriter.write(chars, 0, n);
            }
            return stringWriter.toString();
        } catch (IOException e) {
            DDLog.error(TAG, e);
            return null;
        }finally {
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(stringWriter);
        }
    }

    /**
     * read file and convert into string
     * @param file the source file
     * @return string contains file content
     */
    public static String readFileToString(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Returns null when decoding fails inside readToString but "" when the file cannot be
            // opened, so callers should treat both as failure.
            return readToString(inputStream);
        } catch (Throwable e) {
            DDLog.error(TAG, e);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return "";
    }

    /**
     * read an assets' file and convert into string.
     * @param assetManager the asset manager with your app's assets
     * @param assetFileName file name
     * @return null if failed;
     * otherwise a string consists of file content.
     */
    public static String readAssetToString(AssetManager assetManager, String assetFileName) {
        // A null manager or an asset that cannot be opened yields null, and so does an asset that
        // fails to decode in readToString.
        if(assetManager == null){
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetFileName);
            return readToString(inputStream);
        } catch (IOException e) {
            DDLog.error(TAG, e);
        }finally {
            if(inputStream != null){
                IoUtils.closeQuietly(inputStream);
            }
        }
        return null;
    }

    /**
     * Close {@link java.io.Closeable} quietly. IOException thrown by close() will
     * be logged.
     * @param closeable the closeable
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed and logged; unchecked exceptions from close still
                // propagate.
                closeable.close();
            } catch (IOException e) {
                DDLog.error(TAG,e);
            }
        }
    }

    /**
     * 递归复制指定目录下的所有文件
     * @param from 源
     * @param to  目标
     */
    public static void copyRecursively(File from, File to) {
        if (from == null || to == null) {
            return;
        }

        if (from.isDirectory()) {
            if (!to.exists()) {
                // mkdir creates only the last path level, so the target's parent must already
                // exist; deeper down, recursion creates each directory before its children.
                to.mkdir();
            }

            String[] subfiles = from.list();
            for (String filepath : subfiles) {
                // Each entry keeps its name, so from/a/b.txt is copied to to/a/b.txt.
                copyRecursively(new File(from, filepath), new File(to, filepath));
            }
        } else {
            FileUtils.copyFile(from, to);
        }
    }

    public static boolean writeStream(File file, InputStream in, boolean append) {
        FileOutputStream out = null;
        boolean result = true;
        try {
            out = new FileOutputStream(file, append);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            DDLog.error(TAG, e);
            result = false;
        } finally {
            IoUtils.closeQuietly(out);
            // Once passed in, the input stream belongs to this method and is closed in finally
            // whether or not the copy succeeded.
            IoUtils.closeQuietly(in);
        }
        return result;
    }

    public static boolean writeText(File file, String text) {
        boolean result = true;
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(text);
            // Closing here, and not only in finally, lets a failure while flushing on close set
            // the result to false.
            writer.close();
        } catch (IOException e) {
            result = false;
        } finally {
            IoUtils.closeQuietly(writer);
        }
        return result;
    }

    public static boolean writeTextMapped(File file, String text) {
        RandomAccessFile f = null;
        boolean result = true;
        try {
            f = new RandomAccessFile(file, "rw");
            // getBytes uses the platform default charset. The file is first cut or grown to exactly
            // that many bytes, and the mapped region covers them from offset 0.
            byte[] bytes = text.getBytes();
            f.setLength(bytes.length);
            MappedByteBuffer buffer = f.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, bytes.length);
            buffer.put(bytes);
            // force pushes the mapped changes to the storage device before true is returned.
            buffer.force();
        } catch (Throwable e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (f != null) {
                IoUtils.closeQuietly(f.getChannel());
                IoUtils.closeQuietly(f);
            }
        }
        return result;
    }

}
