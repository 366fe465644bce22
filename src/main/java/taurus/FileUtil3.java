/*
 * Helpers for file paths, file copies, raw-resource reads and image saving. Path helpers split a
 * path on the last "/" and last ".", and signal a failure with "" or null rather than an
 * exception. copyFileWithSampling is the main path. It reads only the image bounds, gets a
 * power-of-two factor from calculateInSampleSize, and then either copies the file unchanged with
 * copyFile or decodes a smaller bitmap. That bitmap goes through saveBitmap as a JPEG named by
 * getFileBaseName plus addImageExtension. I/O errors are logged and turned into a false, empty or
 * null result.
 */
package taurus;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/** 文件相关工具类 */
public class FileUtil3 {
	private static final String TAG = "FileUtil";

	/**
	 * Returns the text after the last dot, but only when that dot comes after the last slash and
	 * is not at index 0. For example "a/b.tar.gz" gives "gz", while "dir.v/file" and ".bashrc"
	 * give "". A trailing dot, as in "a.", gives "". A null path throws.
	 */
	public static String getFileExtension(String filePath) {
		int dotIndex = filePath.lastIndexOf(".");
		if (dotIndex > filePath.lastIndexOf("/") && dotIndex > 0
				&& dotIndex < filePath.length()) {
			return filePath.substring(filePath.lastIndexOf(".") + 1);
		}
		return "";
	}

	/**
	 * Returns the last path segment, dropping one trailing slash: "a/b/" gives "b", "a/b" gives
	 * "b", and a path with no slash is returned whole. A null or empty path gives null.
	 */
	public static String getFileName(String path) {
		if (!TextUtils.isEmpty(path)) {
			int filePartIndex = path.lastIndexOf("/");
			StringBuilder fileNameBuilder;
			if (filePartIndex != -1 && filePartIndex != path.length() - 1) {
				fileNameBuilder = new StringBuilder(path.substring(filePartIndex + 1));
			} else if (filePartIndex == path.length() - 1) {
				String tempPath = path.substring(0, filePartIndex);
				fileNameBuilder = new StringBuilder(tempPath.substring(tempPath.lastIndexOf("/") + 1));
			} else {
				fileNameBuilder = new StringBuilder(path);
			}


			return fileNameBuilder.toString();

		}
		return null;
	}

	/**
	 * Needs at least one slash and a dot after the first character of the last segment:
	 * "/x/photo.jpg" gives "photo". Both "photo.jpg" (no slash, so start is 0) and "/a/.b" (end
	 * equals start) give "".
	 */
	public static String getFileBaseName(String filePath) {
		int start = filePath.lastIndexOf("/") + 1;
		int end = filePath.lastIndexOf(".");

		if (start != 0 && end != -1 && end > start) {
			return filePath.substring(start, end);
		} else {
			return "";
		}
	}

	/**
	 * Transfers the whole source channel to the destination, overwriting the destination file.
	 * Returns true only if the transfer and every close succeed.
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel src = null;
		FileChannel dest = null;
		boolean result = false;
		try {
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(destFile);
			src = fis.getChannel();
			dest = fos.getChannel();
			src.transferTo(0, src.size(), dest);
			result = true;
		} catch (IOException e) {
			Logger6.logException(TAG, e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (src != null) {
					src.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (dest != null) {
					dest.close();
				}
			} catch (IOException e) {
				Logger6.logException(TAG, e);
				// a failed close also counts as a failed copy
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns the path of the written file, "" on failure, or null if saveBitmap fails. An
	 * unsampled copy lands at targetPath. A sampled image is written to the directory from
	 * PictureUtil, and only the base name of targetPath is used for it.
	 */
	public static String copyFileWithSampling(String sourcePath, String targetPath, Context context) {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, bitmapOptions);
		boolean isF16 = false;
		// The F16 config is only checked on API 26 and above; on older versions isF16 stays false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16 == bitmapOptions.outConfig) {
			isF16 = true;
		}
		bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, 1920, 1920);
		// Half-float images take the decode path even when no downscaling is needed, so that they
		// are converted below.
		boolean bNeedSampling = !(1 == bitmapOptions.inSampleSize && !isF16);

		if (!bNeedSampling) {
			if (copyFile(new File(sourcePath), new File(targetPath))) {
				return targetPath;
			} else {
				return "";
			}
		} else {
			bitmapOptions.inJustDecodeBounds = false;
			// Decodes with the computed sample size. For example, bounds of 4000x3000 give a
			// sample size of 4, which yields about 1000x750.
			Bitmap sampledImage = BitmapFactory.decodeFile(sourcePath, bitmapOptions);
			if (null == sampledImage) {
				return "";
			}

			if (isF16) {
				// If the ARGB_8888 copy returns null, the F16 bitmap is kept and saved as is.
				Bitmap bitmap = sampledImage.copy(Bitmap.Config.ARGB_8888, true);
				DDLog.d(TAG, "F16 to argb8888:" + (bitmap != null));
				if (bitmap != null) {
					sampledImage = bitmap;
				}
			}
			DDLog.d(TAG, "copyFileWithSampling: sampledImage width=" + sampledImage.getWidth() + " height=" + sampledImage.getHeight());
			String storeDir = PictureUtil.getVbImageDir(context);
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			// A targetPath without a slash has an empty base name, so the stored name becomes just
			// ".jpg".
			String storeName = addImageExtension(getFileBaseName(targetPath), format);
			if (null != storeDir && null != storeName) {
				return saveBitmap(sampledImage, storeDir, storeName, format);
			} else {
				return "";
			}
		}
	}

	/**
	 * Sizes the buffer from available(), fills it with a single read, and closes the stream. An
	 * IOException yields an empty array.
	 */
	private static byte[] readStream(InputStream stream) {
		byte[] buffer = new byte[0];
		try {
			buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
		} catch (IOException e) {
			Logger6.logException(TAG, e);
			buffer = new byte[] {};

		}
		return buffer;
	}

	/**
	 * A failure to open the asset also yields an empty array, the same as a read failure.
	 */
	private static byte[] readAsset(AssetManager assets, String filename) {
		try {
			return readStream(assets.open(filename));
		} catch (IOException e) {
			Logger6.logException(TAG, e);
			return new byte[] {};
		}

	}

	public static String readRawResource(Context context, int resId) {
		InputStream is = context.getResources().openRawResource(resId);
		// Bytes are decoded with the platform default charset.
		return new String(readStream(is));
	}

	/**
	 * Appends "\n" after every line, so the result ends with a newline even when the resource does
	 * not. A read error keeps the lines read so far.
	 */
	public static String readRawResourceLines(Context context, int resId) {
		InputStream inputStream = context.getResources().openRawResource(resId);
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder stringBuilder = new StringBuilder();
		String line;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line).append("\n");
			}
		} catch (Exception e) {
			Logger6.logException(TAG, e);
		}
		try {
			bufferedReader.close();
		} catch (IOException e) {
			Logger6.logException(TAG, e);
		}
		return stringBuilder.toString();
	}

	/**
	 * Creates missing parent directories and overwrites any existing file at dirName/fileName with
	 * quality 100. Returns the absolute path, or null on an IOException.
	 */
	public static String saveBitmap(Bitmap bitmap, String dirName, String fileName, Bitmap.CompressFormat format) {
		File dir = new File(dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(dirName, fileName);
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			bitmap.compress(format, 100, outputStream);
			outputStream.flush();
			outputStream.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			DDLog.error(TAG, "saveBitmap: ", e);
			return null;
		} finally {
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns null when either argument is null, which copyFileWithSampling turns into "". Formats
	 * not listed here fall back to ".jpg".
	 */
	private static String addImageExtension(String orig, Bitmap.CompressFormat format) {
		if (null != orig && null != format) {
			String res = null;
			String ext = null;
			switch (format) {
			case PNG:
				ext = ".png";
				break;
			case WEBP:
				ext = ".webp";
				break;
			case JPEG:
				ext = ".jpg";
				break;
			default:
				ext = ".jpg";
				break;
			}
			res = orig + ext;
			return res;
		}
		return null;
	}

	/**
	 * Expects outWidth and outHeight from a bounds-only decode. Null options or non-positive
	 * limits give 1. The result is always a power of two: 4000x3000 with limits of 1920 halves to
	 * 2000x1500 and then 1000x750, giving 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
											int reqHeight) {
		if (null == options || reqWidth <= 0 || reqHeight <= 0) {
			return 1;
		}
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		// halve both dimensions until they fit into the requested size
		while (height > reqHeight || width > reqWidth) {
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			height = heightRatio;
			width = widthRatio;
			inSampleSize *= 2;
		}

		return inSampleSize;
	}
}
