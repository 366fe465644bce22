/*
 * Stores the chosen virtual background and a segmentation model version in one private
 * SharedPreferences file, and turns a stored background name into a Bitmap. A name starting with
 * "/" is treated as a local file and decoded down-sampled to the screen size. The special
 * empty_background name gives a black image, and any other name is looked up as a drawable
 * resource. An empty name or "none" means no background and yields null.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.impl.request.OutInputStream;

import java.io.Closeable;

/**
 * 虚拟背景相关配置保存
 */
public class VbImagePrefs {

    private static final String LOG_TAG = "MoziVBSave";
    private static final String PREFS_NAME = "com.alibaba.android.rimet.vb";
    public static final String emptyBackgroundName = "empty_background";
    private static final String VB_IMAGE_KEY = "mozi_video_vb_image_name";
    private static final String SEGMENT_VERSION_KEY = "viapi_segment_mode_version_key";
    public static final String noneName = "none";

    /**
     * @desc 保存用户所选背景资源名或存储路径
     */
    public static void saveSelectedVbImage(Context context, String name) {
        // Null is stored as an empty string, which loadVbBitmap treats as no background.
        if (null == name) {
            name = "";
        }
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        DDLog.d(LOG_TAG, "saveUserSelectVbImage : " + name);
        if (sharedPref == null) {
            return;
        }
        try {
            // apply writes asynchronously; any Throwable here is logged and swallowed.
            sharedPref.edit().putString(VB_IMAGE_KEY, name).apply();
        } catch (Throwable t) {
            DDLog.warn(LOG_TAG, "saveUserSelectVbImage Throwable : " + t.toString());
        }
    }

    /**
     * @desc 获取用户所选背景资源名或存储路径
     */
    public static String getSelectedVbImage(Context context) {
        // Falls back to the empty string when nothing is stored or the read throws.
        String result = "";
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPref != null) {
            try {
                result = sharedPref.getString(VB_IMAGE_KEY, "");
            } catch (Throwable t) {
                DDLog.warn(LOG_TAG, "getUserSelectVbImage Throwable : " + t.toString());
            }
        }
        DDLog.d(LOG_TAG, "getUserSelectVbImage : " + result);
        return result;
    }

    /**
     * @desc 加载用户选择的背景图，包括资源的和本地的
     */
    public static Bitmap loadVbBitmap(Context context, String name) {
        if (TextUtils.isEmpty(name) || "none".equals(name)) {
            return null;
        }

        Bitmap bitmap = null;
        if (isLocalPath(name)) {
            OutInputStream stream = null;
            try {
                stream = OutInputStream.fromLocalFile(name);
                // Decoded against the screen width and height, with a pixel limit equal to the
                // 720p resolution's width times its height.
                bitmap = BitmapUtil2.decodeSampledStream(stream, DisplayUtils2.getScreenWidth(context),
                        DisplayUtils2.getScreenHeight(context), Resolution.res720P.width * Resolution.res720P.height);
            } catch (Throwable t) {
                DDLog.warn(LOG_TAG, "getSelectedVB = " + t.toString());
            } finally {
                // The stream is closed whether decoding succeeded or threw; a decode failure
                // leaves bitmap null.
                IoUtils.closeQuietly((Closeable) stream);
            }
        } else {
            if (emptyBackgroundName.equals(name)) {
                bitmap = createBlackBitmap();
            } else {
                try {
                    // 按资源名加载 drawable
                    Resources resources = context.getResources();
                    // getIdentifier returns 0 for a name with no matching drawable, and in that
                    // case no bitmap is produced.
                    int resId = resources.getIdentifier(name, "drawable", context.getPackageName());
                    bitmap = BitmapFactory.decodeResource(resources, resId);
                } catch (Exception e) {
                    DDLog.warn(LOG_TAG, "donot find  drawable name : " + name);
                }
            }
        }

        return bitmap;
    }

    /**
     * @desc 创建 256x256 的纯黑背景图
     */
    public static Bitmap createBlackBitmap() {
        // RGB_565 has no alpha channel and uses 2 bytes per pixel, so this 256x256 image takes
        // 131072 bytes.
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    public static boolean isLocalPath(String path) {
        if (null == path) {
            return false;
        }

        // Only absolute paths count as local; drawable resource names never start with "/".
        return path.startsWith("/");
    }

    public static int getSegmentVersion(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (sharedPref != null) {
            try {
                // The default is 0 when no version is stored, and 0 is also returned when the read
                // fails.
                return sharedPref.getInt(SEGMENT_VERSION_KEY, 0);
            } catch (Throwable t) {
                DDLog.warn(LOG_TAG, "getVBImageW Throwable : " + t.toString());
            }
        }
        return 0; //默认版本号为0
    }

    public static void saveSegmentVersion(Context context, int newVersion) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPref != null) {
            try {
                sharedPref.edit().putInt(SEGMENT_VERSION_KEY, newVersion).apply();
            } catch (Throwable t) {
                DDLog.warn(LOG_TAG, "getVBImageH Throwable : " + t.toString());
            }
        }
    }
}
