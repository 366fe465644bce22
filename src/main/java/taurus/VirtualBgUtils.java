/*
 * Keeps virtual background images in a per-session folder under the app's external files directory
 * and turns them into VirtualBgEffectItem lists. initLocalBgFolder must run first: until it has
 * set localBgFolder, the loaders return empty lists and saveUserVirtualBg returns null. Bundled
 * asset images are copied into the folder once and listed as type 2. Images the user picks are
 * saved there as JPEG files with a VirtualUserBgImage prefix and listed as type 3. The folder
 * reference is a static field shared by every caller.
 */
package taurus;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.jalrovik.uisdk.effect.virtualbg.VirtualBgEffectItem;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VirtualBgUtils {
    private static final String TAG = "VirtualBgUtils";
    private static final Logger LOGGER = Logger.getLogger(TAG);
    /**
     * Combined with the session string in initLocalBgFolder, so each session value gets a separate
     * folder.
     */
    static String folderName = "virtual.background";
    private static File localBgFolder;

    public static void initLocalBgFolder(Context context, String sdkSession) {
        String folderSignature = folderName + "." + sdkSession;
        localBgFolder = context.getExternalFilesDir(folderSignature);

        // mkdir creates only this last folder level; a failure is logged, and the loaders then
        // find no folder and return empty lists.
        if (!localBgFolder.exists()) {
            boolean create = localBgFolder.mkdir();
            if (create == false) {
                LOGGER.log(Level.INFO, "create local file folder fail");
            }
        }
    }

    /**
     * Asset file names copied in as built-in backgrounds; the order of this list sets the order of
     * the items.
     */
    private static final String[] defineResourceNames = new String[]{
            "VirtualBgImage2",
            "VirtualBgImage3",
            "VirtualBgImage4",
            "VirtualBgImage5",
            "VirtualBgImage6",
            "VirtualBgImage7"
    };

    public static List<VirtualBgEffectItem> loadDefineResource(Context context) {
        List<VirtualBgEffectItem> effectItemList = new ArrayList<>();
        if (localBgFolder != null && localBgFolder.exists()) {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = null;

            for (String resourceName : defineResourceNames) {
                File resourceFile = new File(localBgFolder, resourceName);
                // A file already in the folder is reused, so assets are copied only on the first
                // call for that folder.
                boolean ok = resourceFile.exists();

                if (!ok) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        inputStream = assetManager.open(resourceName);
                        fileOutputStream = new FileOutputStream(resourceFile);
                        byte[] data = new byte[1024];
                        int size = -1;
                        // Copies in 1 KB chunks until read reports no more bytes.
                        while ((size = inputStream.read(data)) > 0) {
                            fileOutputStream.write(data, 0, size);
                        }

                        ok = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        LOGGER.log(Level.INFO, "something error in copy file, " + e.getMessage());
                    } finally {
                        // Both streams are closed on every iteration, and a failed copy skips only
                        // that one item.
                        closeQuietly(fileOutputStream);
                        closeQuietly(inputStream);
                    }
                    if (!ok && resourceFile.exists()) {
                        resourceFile.delete();
                    }
                }

                if (ok) {
                    // Built-in images are typed 2, the image-replacement type that applyVirtualBg
                    // sends with a path.
                    VirtualBgEffectItem effectItem = new VirtualBgEffectItem(resourceFile.getAbsolutePath(), 2, false);
                    effectItemList.add(effectItem);
                }
            }
        } else {
            LOGGER.log(Level.INFO, "localBgFolder don't exist loadDefineResource fail");
        }
        return effectItemList;
    }

    public static List<VirtualBgEffectItem> loadUserResource(Context context) {
        List<VirtualBgEffectItem> effectItemList = new ArrayList<>();
        if (localBgFolder != null && localBgFolder.exists()) {
            String[] resNames = localBgFolder.list();
            if (resNames == null || resNames.length == 0) {
                LOGGER.log(Level.INFO, "not find any user local resource");
            } else {
                for (String resName : resNames) {
                    // Only files written by saveUserVirtualBg carry this prefix, so copied assets
                    // are not listed; File.list gives no guaranteed order.
                    if (resName.startsWith("VirtualUserBgImage")) {
                        File localBgResource = new File(localBgFolder, resName);
                        VirtualBgEffectItem effectItem = new VirtualBgEffectItem(localBgResource.getAbsolutePath(), 3, false);
                        effectItemList.add(effectItem);
                    }
                }
            }
        } else {
            LOGGER.log(Level.INFO, "localBgFolder don't exist loadUserResource fail");
        }
        return effectItemList;
    }

    public static String saveUserVirtualBg(Context context, Uri uri) {
        if (localBgFolder != null && localBgFolder.exists()) {
            String filePath = null;
            // The millisecond timestamp keeps each saved name distinct and gives it the prefix
            // that loadUserResource looks for.
            File localBgResource = new File(localBgFolder, "VirtualUserBgImage" + System.currentTimeMillis());
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;

            try {
                // EXIF is read from a separate stream first because decoding consumes the stream,
                // and decodeStream does not rotate by itself.
                int rotation = readExifRotation(context, uri);
                inputStream = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
                if (bitmap == null) {
                    throw new IOException("decode image fail");
                }

                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    // Rotation yields a new filtered bitmap; for example, a 4000x3000 image tagged
                    // ROTATE_90 becomes 3000x4000.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

                int size = bitmap.getByteCount();
                LOGGER.log(Level.INFO, "byteCount:" + size);
                fileOutputStream = new FileOutputStream(localBgResource);
                // Saved as JPEG at quality 100, whatever the source format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                bitmap.recycle();
                // The path is set only after a successful write, so any IOException leads to a
                // null result and the partial file is deleted.
                filePath = localBgResource.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();

                if (localBgResource.exists()) {
                    localBgResource.delete();
                }
            } finally {
                closeQuietly(fileOutputStream);
                closeQuietly(inputStream);
            }

            return filePath;
        } else {
            LOGGER.log(Level.INFO, "localBgFolder don't exist saveUserVirtualBg fail");
        }
        return null;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight && width > reqWidth) {
            final int widthRatio = width / reqWidth;
            final int heightRatio = height / reqHeight;
            inSampleSize = Math.min(widthRatio, heightRatio);
        }

        LOGGER.log(Level.INFO, "width:" + width + ", height: " + height + ", inSampleSize: " + inSampleSize);
        return inSampleSize;
    }

    private static int readExifRotation(Context context, Uri uri) {
        // The InputStream constructor of ExifInterface needs API level 24 (N), so older devices
        // report no rotation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }

        int rotation = 0;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);

            if (inputStream != null) {
                ExifInterface exifInterface = new ExifInterface(inputStream);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                LOGGER.log(Level.INFO, "read image orientation: " + orientation);

                // Only the three plain rotations map to degrees; flips, transposes and a missing
                // tag give 0.
                if (ExifInterface.ORIENTATION_ROTATE_90 == orientation) {
                    rotation = 90;
                } else if (ExifInterface.ORIENTATION_ROTATE_180 == orientation) {
                    rotation = 180;
                } else if (ExifInterface.ORIENTATION_ROTATE_270 == orientation) {
                    rotation = 270;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }

        return rotation;
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and close errors are printed instead of thrown, so finally blocks can
        // close several streams without one failure stopping the rest.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
