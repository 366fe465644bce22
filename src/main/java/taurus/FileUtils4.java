/*
 * Static helpers for picking a writable storage directory, stripping query strings from URLs,
 * hashing a file to an uppercase hex MD5 string, and reading text from a path or an asset.
 * readFileOrAsset and readAsset both hand their stream to readStream, which drains it into a
 * string and closes it.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class FileUtils4 {
    /**
     * Tries internal files first, then external files and external cache (only when external
     * storage is mounted), then internal cache, and returns null if none can be written.
     */
    public static File getWritableDir(Context context) {
        File file = context.getFilesDir();
        if(isWritable(file))
            return file;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            file = context.getExternalFilesDir(null);
            if(isWritable(file))
                return file;
            file = context.getExternalCacheDir();
            if(isWritable(file))
                return file;
        }
        file = context.getCacheDir();
        if(isWritable(file))
            return file;
        return null;
    }
    
    public static String normalizeUrl(String url) {
        if(TextUtils.isEmpty(url))
            return null;
        // remove the query part
        Uri uri = Uri.parse(url);
        if(!TextUtils.isEmpty(uri.getQuery()))
            uri = uri.buildUpon().clearQuery().build();
        return uri.toString();
    }
    
    public static boolean isWritable(File file) {
        return (file != null && file.canWrite());
    }
    
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        int pos = 0;
        for ( byte b: bytes ) {
            // Masking with 0xFF turns the signed byte into 0 to 255 before splitting it into
            // nibbles: byte 0xAF (-81) becomes 175, giving 'A' from 175 >>> 4 = 10 and 'F' from
            // 175 & 0x0F = 15.
            int v = b & 0xFF;
            hexChars[pos++] = hexArray[v >>> 4];
            hexChars[pos++] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String md5OfFile(File file) {
        DigestInputStream ds = null;
        FileInputStream is = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            ds = new DigestInputStream(is, md);
            // Each read through the DigestInputStream feeds its bytes into md, so the loop only
            // needs to drain the file until read returns -1.
            byte[] buf = new byte[256 * 1024];
            while(ds.read(buf)>0)
                ;
            MessageDigest md2 = ds.getMessageDigest();
            byte[] digest = md2.digest();
            return bytesToHex(digest);
        } catch (Exception e) {
            return null;
        } finally {
            // The nested finally blocks make sure closing the FileInputStream is still attempted
            // when closing the digest stream throws.
            try {
                if(ds != null)
                    ds.close();
            } catch (Exception e) {
            } finally{
                try {
                    if(is != null)
                        is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * <p>读取对应路径下内容，如果path对应的file不存在去asset下找</p>
     */
    public static String readFileOrAsset(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        File file = new File(path);
        // A path that does not exist on disk is retried as an asset name, so readAsset's null for
        // a missing context can come back from here.
        if (!file.exists()) {
            return readAsset(path, context);
        }

        try {
            return readStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * <p>读取asset下某文件的内容</p>
     */
    public static String readAsset(String path, Context context) {
        // Returns null without a context but "" when the asset cannot be opened, so callers can
        // tell the two cases apart.
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(path);
            return readStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readStream(InputStream is) {
        BufferedReader reader = null;
        String result = "";

        try {
            // available() is only a size hint for the builder; the loop reads until read reports
            // end of stream.
            StringBuilder sb = new StringBuilder(is.available() + 10);
            // InputStreamReader without a charset decodes with the platform default.
            reader = new BufferedReader(new InputStreamReader(is));
            char[] chars = new char[4096];
            int len;
            while ((len = reader.read(chars)) > 0) {
                sb.append(chars, 0, len);
            }
            result = sb.toString();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            // The caller's stream is closed here too, so it cannot be reused after this call.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }
}
