/*
 * Gathers standalone helpers: null-safe unboxing and string parsing with zero defaults, id
 * generation, JSON and hex conversion, message digests, copying a content or file Uri into app
 * storage, file-flow reporting for uploads, and choosing between server and local time. The only
 * shared state is the counter used by nextId. digestHex chains digest2 into toHex, and parseInt
 * delegates to parseIntOrDefault.
 */
package taurus;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.doraemon.impl.statistics.fileflowsecurity.ChannelType;
import com.alibaba.doraemon.impl.statistics.fileflowsecurity.FileFlowSecurityStatisticsForUploadAndTransfer;
import com.alibaba.doraemon.utils.StorageUtils;
import com.selrovel.protocol.android.LWP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共函数，与业务无关
 */
public class CommonUtils2 {
    /**
     * 解析Integer类型的数据
     *
     * @param value 要解析的数据
     * @return integer值
     */
    public static int unboxInt(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * 解析Boolean类型的数据
     *
     * @param value 要解析的数据
     * @return boolean值
     */
    public static boolean unboxBoolean(Boolean value) {
        return value == null ? false : value;
    }

    /**
     * 解析Long类型的数据
     *
     * @param value 要解析的数据
     * @return long值
     */
    public static long unboxLong(Long value) {
        return value == null ? 0L : value;
    }

    /**
     * 解析Double类型的数据
     *
     * @param value 要解析的数据
     * @return double值
     */
    public static double unboxDouble(Double value) {
        return value == null ? 0.0 : value.doubleValue();
    }

    /**
     * 解析Float类型的数据
     *
     * @param value 要解析的数据
     * @return float值
     */
    public static float unboxFloat(Float value) {
        return value == null ? 0.0f : value.floatValue();
    }

    /**
     * 判断集合是否为空 。集合为null或大小为0视为空集合。
     */
    public static boolean isNullOrEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    /**
     * Supplies the suffix for nextId, which keeps it between 1 and 1000.
     */
    public static AtomicInteger counter = new AtomicInteger();

    /**
     * 返回唯一ID。 将毫妙时间戳秒化后 和原自增数据拼接在一起
     */
    public synchronized static long nextId() {
        // After the counter reaches 1000 it is reset to 0, so the next id ends in 1, and the
        // largest id, ms*1000+1000, stays below the next millisecond's ids. For example, time 5 ms
        // with suffix 7 gives 5007. More than 1000 calls within one millisecond repeat earlier
        // ids. The synchronized modifier keeps the reset and the increment together.
        counter.compareAndSet(1000, 0);
        return System.currentTimeMillis() * 1000 + counter.incrementAndGet();
    }

    /**
     * 转换为json字符串
     */
    public static <K, V> String toJsonString(Map<K, V> map) {
        // Returns null, not "{}", for a null or empty map. Null keys are skipped and other keys
        // are converted with toString.
        if (map == null || map.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            Set<Entry<K, V>> set = map.entrySet();

            for (Entry<K, V> e : set) {
                K key = e.getKey();
                if (key == null) {
                    continue;
                }
                // org.json removes the key when the value is null, so null-valued entries are left
                // out. A non-finite number throws JSONException, which ends the loop and returns
                // the entries added so far.
                json.put(key.toString(), e.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static final String MD5_ALGORITHM = "MD5";

    /**
     * Null data returns null. An algorithm the platform lacks surfaces as IllegalStateException,
     * because NoSuchAlgorithmException is a GeneralSecurityException.
     */
    public static byte[] digest2(byte[] data, String algorithm) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return md.digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Security exception", e);
        }
    }

    /**
     * 解析json字符串为map
     */
    public static Map<String, String> parseJsonToMap(String jsonString) {
        // Empty input returns null, but malformed JSON returns the entries read before the error,
        // possibly an empty map. getString turns non-string values into text, so {"n":1} maps "n"
        // to "1".
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(jsonString);
            Iterator it = json.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = json.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * byte to hex string
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        // calculate actual size
        StringBuilder buffer = new StringBuilder(bytes.length << 1);

        // encode
        int value;
        for (byte b : bytes) {
            // Masking removes sign extension, so byte -1 becomes 255 and prints "ff". Values below
            // 16 get a leading zero, so 10 prints "0a".
            value = b & 0xFF;
            if (value < 16) {
                // left pad with '0' zero
                buffer.append(0);
            }
            buffer.append(Integer.toHexString(value));
        }

        return buffer.toString();
    }

    /**
     * calculate the digest of the given {@code data} with the given {@code algorithm}, as hex string.
     *
     * @see #digest2(byte[], String)
     */
    public static String digestHex(byte[] data, final String algorithm) {
        // Null data yields null, because both steps pass null through.
        return toHex(digest2(data, algorithm));
    }

    /**
     * hex string to byte
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() <= 0) {
            return null;
        }
        // Each pair of characters becomes one byte, and an odd trailing character is dropped, so
        // "abc" gives the single byte 0xab. "ff" becomes -1 through byteValue, and a non-hex pair
        // throws NumberFormatException.
        byte[] result = new byte[(hex.length() / 2)];
        String hexPair;
        for (int i = 0; i < result.length; i++) {
            hexPair = hex.substring(i * 2, i * 2 + 2);
            result[i] = Integer.valueOf(hexPair, 16).byteValue();
        }
        return result;
    }

    /**
     * 将url utf8 编码
     */
    public static String urlEncode(String url) {
        if (url == null) {
            return null;
        }
        try {
            // Uses form encoding, so a space becomes "+" and "/" becomes "%2F". The input is
            // returned unchanged if encoding fails.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 安全的转换为int 如果不可以 转换则返回0
     */
    public static int parseInt(String intString) {
        return CommonUtils2.parseIntOrDefault(intString, 0);
    }

    /**
     * 安全的转换为int 如果不可以 转换则返回默认值
     *
     * @param defaultInt 默认值
     */
    public static int parseIntOrDefault(String intString, int defaultInt) {
        // Empty text, non-digit text such as "12a", and values outside the int range all give
        // defaultInt.
        if (TextUtils.isEmpty(intString)) {
            return defaultInt;
        }
        try {
            return Integer.parseInt(intString);
        } catch (NumberFormatException e) {

        }
        return defaultInt;
    }

    /**
     * 安全的转换为Long 如果不可以 转换则返回0
     */
    public static long parseLong(String stringLong) {
        if (TextUtils.isEmpty(stringLong)) {
            return 0;
        }
        try {
            return Long.parseLong(stringLong);
        } catch (NumberFormatException e) {

        }
        return 0;
    }

    /**
     * 安全的转换为double 如果不可以 转换则返回0.0
     */
    public static double parseDouble(String doubleString) {
        double defaultDouble = 0.0f;
        if (TextUtils.isEmpty(doubleString)) {
            return defaultDouble;
        }
        try {
            return Double.parseDouble(doubleString);
        } catch (NumberFormatException e) {

        }
        return defaultDouble;
    }

    /**
     * 安全的转换为float 如果不可以 转换则返回0.0f
     */
    public static float parseFloat(String floatString) {
        float defaultFloat = 0.0f;
        if (TextUtils.isEmpty(floatString)) {
            return defaultFloat;
        }
        try {
            return Float.parseFloat(floatString);
        } catch (NumberFormatException e) {

        }
        return defaultFloat;
    }

    /**
     * 保存文件
     */
    public static File copyUriToFile(final Context context, final Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        FileOutputStream out = null;
        FileInputStream input = null;
        File file = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        byte[] buffer = new byte[4 * 1024];

        try {

            ContentResolver resolver = context.getContentResolver();
            String fileName = null;
            // A null scheme makes this switch throw NullPointerException, which the catch below
            // turns into a null result.
            switch (uri.getScheme()) {
                case ContentResolver.SCHEME_CONTENT:
                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                        cursor.close();
                    }
                    break;

                case ContentResolver.SCHEME_FILE:
                    if (uri.getPath() != null) {
                        fileName = new File(uri.getPath()).getName();
                    }
                    break;

                default:
                    break;
            }

            if (fileName != null) {
                // Keeping only the last path component stops a name containing separators from
                // leaving the uploads directory. Empty, "." and ".." names are rejected too.
                fileName = new File(fileName).getName();
                if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                    fileName = null;
                }
            }

            // Without a usable name, one is built from the elapsed-realtime clock and an extension
            // looked up from the Uri's MIME type.
            if (fileName == null) {
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
                fileName = SystemClock.elapsedRealtime() + (TextUtils.isEmpty(extension) ? "" : "." + extension);
            }

            parcelFileDescriptor = resolver.openFileDescriptor(uri, "r");
            input = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            String filePath = StorageUtils.getExternalFilesDir(context, "uploads", "file", null);
            File fileDir = new File(filePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            file = new File(fileDir.getAbsolutePath() + "/" + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // The stream truncates, so an existing file with the same name is replaced by the new
            // copy.
            out = new FileOutputStream(file, false);
            int readLen = 0;
            while ((readLen = input.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            // The streams close in this order. An IOException from one close skips the closes
            // after it.
            try {
                if (input != null) {
                    input.close();
                }
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Any exception inside the try returns null, deleting the target file once it was chosen.
        // An IOException from the closes above is only printed, and the file is still returned.
        return file;
    }

    public static void reportFileFlow(String InvokId, String bizTag, boolean isCompressed) {
        if (TextUtils.isEmpty(InvokId)) {
            return;
        }
        // Calls without an invoke id, and uploads tagged "cspace", are not reported.
        if ("cspace".equals(bizTag)) {
            return;
        }
        // The channel type and the copy flag are recorded before end is called for the same id.
        FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addChannelType(InvokId, ChannelType.WukongUpload);
        FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addIsCopy(InvokId, isCompressed);
        FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().end(InvokId);
    }

    public static boolean isMainThread() {
        // Compares the current thread with the main looper's thread by identity.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 获取时间
     */
    public static long getServerTime() {

        // A server time of zero or less counts as unavailable, and local time is used. Otherwise
        // server time wins only when the two clocks differ by more than 30 seconds. For example,
        // local 100000 and server 140000 differ by 40000 ms, so 140000 is returned.
        long serverTime = LWP.currentServerTime();
        long localTime = System.currentTimeMillis();
        //服务器
        if (serverTime <= 0) {
            return localTime;
        }
        if (Math.abs(localTime - serverTime) > 30 * 1000) {
            return serverTime;
        } else {
            return localTime;
        }

    }

    public static Logger16 getLogger() {

        return Codecs.getCodec("p");
    }


}
