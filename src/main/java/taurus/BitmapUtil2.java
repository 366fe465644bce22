/*
 * Static helpers that reshape Android bitmaps and convert their pixels. Scaling, center-cropping,
 * rotation and mirroring all build a Matrix and pass it to Bitmap.createBitmap. Other helpers turn
 * ARGB pixels into YUV 4:2:0 byte layouts, turn YUV back into a bitmap through an in-memory JPEG,
 * decode subsampled images from streams and read GPU textures back through a temporary
 * framebuffer. The class holds no shared state, but scaleAndPadToYuv can reuse caller-owned arrays
 * across calls through ObjectHolder. Some transforms recycle the bitmap they are given and others
 * leave it alone, so check each method before using an input bitmap again.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import owt.base.log.OwtLog;
import owt.base.utils.ObjectHolder;

public class BitmapUtil2
{
  private static final String TAG = "BitmapUtil";
  
  /**
   * Stretches to exactly desWidth x desHeight with separate x and y factors, so the aspect ratio
   * is not kept; for example 200x100 to 100x100 scales by 0.5 and 1.0. The input bitmap is
   * recycled unless createBitmap hands that same bitmap back as the result, so callers must use
   * only the returned bitmap afterward.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int desWidth, int desHeight)
  {
    if (null == bitmap) {
      return null;
    }
    int bmpWidth = bitmap.getWidth();
    int bmpHeight = bitmap.getHeight();
    Matrix matrix = new Matrix();
    matrix.postScale((float) desWidth / bmpWidth, (float) desHeight / bmpHeight);
    Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
    if ((resizeBitmap != bitmap) && (!bitmap.isRecycled())) {
      bitmap.recycle();
    }
    return resizeBitmap;
  }
  
  /**
   * Keeps the largest centered region with the desired aspect ratio and does no scaling; for
   * example a 400x300 source with a desired 100x100 gives 400/300 > 1, so cropWidth = 100*300/100
   * = 300, cropHeight = 300, x = 50 and y = 0. Integer division truncates the crop size, and the
   * input is not recycled.
   */
  public static Bitmap cropCenter(Bitmap bmp, int desiredWidth, int desiredHeight)
  {
    int originalWidth = bmp.getWidth();
    int originalHeight = bmp.getHeight();
    int cropWidth;
    int cropHeight;
    
    int x = 0;
    int y = 0;
    if ((double) originalWidth / originalHeight > (double) desiredWidth / desiredHeight) {
      cropWidth = desiredWidth * originalHeight / desiredHeight;
      cropHeight = originalHeight;
    } else {
      cropHeight = desiredHeight * originalWidth / desiredWidth;
      cropWidth = originalWidth;
    }
    if (originalWidth > cropWidth) {
      x = (originalWidth - cropWidth) / 2;
    }
    if (originalHeight > cropHeight) {
      y = (originalHeight - cropHeight) / 2;
    }
    return Bitmap.createBitmap(bmp, x, y, cropWidth, cropHeight, null, false);
  }
  
  /**
   * Only orientation 1 or 0 produces a new bitmap: 1 rotates by 270 and then mirrors left to
   * right, while 0 rotates by 90 (its unit scale changes nothing). Any other value returns the
   * same bitmap, and the input is never recycled.
   */
  public static Bitmap rotateByOrientation(Bitmap bitmap, int orientation)
  {
    Matrix matrix = new Matrix();
    if (1 == orientation)
    {
      matrix.postRotate(270.0F);
      matrix.postScale(-1.0F, 1.0F);
    }
    else if (0 == orientation)
    {
      matrix.postRotate(90.0F);
      matrix.postScale(1.0F, 1.0F);
    }
    else
    {
      return bitmap;
    }
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    return bitmap;
  }
  
  /**
   * With horizontal true, y is negated, which mirrors top to bottom; with false, x is negated,
   * which mirrors left to right. The source is recycled only when createBitmap returned a
   * different object, so an unchanged result is never destroyed.
   */
  public static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal)
  {
    Matrix matrix = new Matrix();
    if (horizontal) {
      matrix.postScale(1.0F, -1.0F);
    } else {
      matrix.postScale(-1.0F, 1.0F);
    }
    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    if ((newBitmap != bitmap) && (bitmap != null) && (!bitmap.isRecycled())) {
      bitmap.recycle();
    }
    return newBitmap;
  }
  
  /**
   * Accepts any angle in degrees with filtering on, and angles that are not right angles give a
   * larger bounding bitmap. The source is recycled under the same distinct-object check as
   * flipBitmap.
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, int orientation)
  {
    Matrix matrix = new Matrix();
    matrix.postRotate(orientation);
    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    if ((newBitmap != bitmap) && (bitmap != null) && (!bitmap.isRecycled())) {
      bitmap.recycle();
    }
    return newBitmap;
  }
  
  /**
   * Rotates first and then applies the same flip choice as flipBitmap, so the flip acts on the
   * axes after rotation.
   */
  public static Bitmap rotateAndFlip(Bitmap bitmap, boolean horizontal, int orientation)
  {
    Matrix matrix = new Matrix();
    matrix.postRotate(orientation);
    if (horizontal) {
      matrix.postScale(1.0F, -1.0F);
    } else {
      matrix.postScale(-1.0F, 1.0F);
    }
    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    if ((newBitmap != bitmap) && (bitmap != null) && (!bitmap.isRecycled())) {
      bitmap.recycle();
    }
    return newBitmap;
  }
  
  /**
   * Builds one matrix whose order depends on transformOrientaionFirst: true rotates then flips,
   * false flips then rotates, and the two give different results for 90 or 270 degree turns. If
   * both flip flags are set, only the vertical flip is applied, and the input is not recycled.
   */
  public static Bitmap transformBitmap(Bitmap bitmap, int orientation, boolean flipHorizontal, boolean flipvertical, boolean transformOrientaionFirst)
  {
    Matrix matrix = new Matrix();
    if (transformOrientaionFirst)
    {
      matrix.postRotate(orientation);
      if (flipvertical) {
        matrix.postScale(1.0F, -1.0F);
      } else if (flipHorizontal) {
        matrix.postScale(-1.0F, 1.0F);
      }
    }
    else
    {
      if (flipvertical) {
        matrix.postScale(1.0F, -1.0F);
      } else if (flipHorizontal) {
        matrix.postScale(-1.0F, 1.0F);
      }
      matrix.postRotate(orientation);
    }
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }
  
  /**
   * Mirrors left to right before rotating when flipHorizontal is set; otherwise the unit scale
   * leaves a pure rotation. The input is not recycled.
   */
  public static Bitmap flipAndRotate(Bitmap bitmap, int orientation, boolean flipHorizontal)
  {
    Matrix matrix = new Matrix();
    if (flipHorizontal) {
      matrix.postScale(-1.0F, 1.0F);
    } else {
      matrix.postScale(1.0F, 1.0F);
    }
    matrix.postRotate(orientation);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }
  
  // Y plane followed by interleaved V/U samples (NV21 layout)
  public static void argbToYuv420(byte[] yuv420sp, int[] argb, int width, int height)
  {
    // The Y plane fills the first width*height bytes and the V/U pairs start right after it, so
    // yuv420sp must also have room for every chroma pair written.
    int frameSize = width * height;
    
    int yIndex = 0;
    int uvIndex = frameSize;
    

    int yIndex2 = 0;
    for (int j = 0; j < height; j++) {
      for (int i = 0; i < width; i++)
      {
        int R = (argb[yIndex2] & 0xFF0000) >> 16;
        int G = (argb[yIndex2] & 0xFF00) >> 8;
        int B = (argb[yIndex2] & 0xFF) >> 0;
        

        // Fixed-point coefficients are scaled by 256, and adding 128 before the shift rounds the
        // result. For white (255,255,255), Y = (220*255 + 128 >> 8) + 16 = 219 + 16 = 235 and U =
        // (0 + 128 >> 8) + 128 = 128.
        int Y = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
        int U = (-38 * R - 74 * G + 112 * B + 128 >> 8) + 128;
        int V = (112 * R - 94 * G - 18 * B + 128 >> 8) + 128;
        

        // Clamping to 0..255 before the byte cast stops results outside that range from wrapping
        // around.
        yuv420sp[(yIndex++)] = ((byte)(Y < 0 ? 0 : Y > 255 ? 255 : Y));
        // Writes one V/U pair on even rows when the running pixel count yIndex2 is even, which is
        // every other column when the width is even. Each pair samples a single pixel and does not
        // average a 2x2 block.
        if (j % 2 == 0 && yIndex2 % 2 == 0)
        {
          yuv420sp[(uvIndex++)] = ((byte)(V < 0 ? 0 : V > 255 ? 255 : V));
          yuv420sp[(uvIndex++)] = ((byte)(U < 0 ? 0 : U > 255 ? 255 : U));
        }
        yIndex2++;
      }
    }
  }
  
  /**
   * Reads the EXIF orientation tag from the file at imageUri and maps tag values 3, 6 and 8 to
   * 180, 90 and 270. A failed read is logged and, like a missing tag (-1) or any other value,
   * gives 0.
   */
  public static int getPhotoOrientation(String imageUri)
  {
    int picRotation = 0;
    ExifInterface exif = null;
    try
    {
      exif = new ExifInterface(imageUri);
    }
    catch (IOException e)
    {
      OwtLog.logThrowable("BitmapUtil", e);
      OwtLog.e("BitmapUtil", "getPhotoOrientation: " + e.getMessage());
    }
    int orientation = -1;
    if (exif != null) {
      orientation = exif.getAttributeInt("Orientation", -1);
    }
    if (orientation == 3) {
      picRotation = 180;
    } else if (orientation == 6) {
      picRotation = 90;
    } else if (orientation == 8) {
      picRotation = 270;
    }
    return picRotation;
  }
  
  /**
   * Only 90, 180 and 270 rotate; every other value, including 0 and negative angles, returns the
   * same bitmap, and the input is not recycled.
   */
  public static Bitmap rotateByRightAngle(Bitmap bitmap, int degree)
  {
    Matrix matrix = new Matrix();
    if ((degree == 90) || (degree == 180) || (degree == 270))
    {
      matrix.postRotate(degree);
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    return bitmap;
  }
  
  /**
   * Copies the raw pixel memory in the bitmap's own config, sized by getByteCount, so the layout
   * follows the config (4 bytes per pixel for ARGB_8888).
   */
  public static byte[] toByteArray(Bitmap bitmap)
  {
    if (null == bitmap) {
      return null;
    }
    int size = bitmap.getByteCount();
    byte[] bytearray = new byte[size];
    Buffer buf = ByteBuffer.wrap(bytearray);
    bitmap.copyPixelsToBuffer(buf);
    return bytearray;
  }
  
  /**
   * Decodes only the header through inJustDecodeBounds, so no pixel memory is allocated. If the
   * file cannot be read, the point holds whatever outWidth and outHeight contain after the failed
   * decode.
   */
  public static Point getImageSize(String filePath)
  {
    Point imageSize = new Point();
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);
    imageSize.x = options.outWidth;
    imageSize.y = options.outHeight;
    return imageSize;
  }
  
  /**
   * Reads the top-left drawnWidth x drawnHeight pixels, which must fit inside the bitmap, converts
   * them with argbToYuv420 and then recycles the bitmap.
   */
  public static byte[] bitmapToYuv(int drawnWidth, int drawnHeight, Bitmap bitmap)
  {
    int[] argb = new int[drawnWidth * drawnHeight];
    bitmap.getPixels(argb, 0, drawnWidth, 0, 0, drawnWidth, drawnHeight);
    // Sized for a full Y plane plus two bytes per 2x2 block, with odd sides rounded up; for
    // example 5x3 gives 15 + 2*2*3 = 27 bytes.
    byte[] yuv = new byte[drawnWidth * drawnHeight + 2 * (int)Math.ceil(drawnHeight / 2.0F) * (int)Math.ceil(drawnWidth / 2.0F)];
    argbToYuv420(yuv, argb, drawnWidth, drawnHeight);
    bitmap.recycle();
    return yuv;
  }
  
  /**
   * Goes through an in-memory JPEG at quality 100 because YuvImage offers only JPEG compression,
   * not a bitmap. data must match the format constant and the dimensions given to YuvImage, and
   * any exception is logged and returns null.
   */
  public static Bitmap yuvToBitmap(byte[] data, int width, int height)
  {
    Bitmap bitmap = null;
    try
    {
      YuvImage yuvimage = new YuvImage(data, 17, width, height, null);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
      bitmap = decodeBytes(baos.toByteArray());
    }
    catch (Exception e)
    {
      OwtLog.logThrowable("BitmapUtil", e);
    }
    return bitmap;
  }
  
  /**
   * An empty array returns null without decoding, and bytes that cannot be decoded give null from
   * decodeByteArray.
   */
  public static Bitmap decodeBytes(byte[] data)
  {
    if (data.length != 0) {
      return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
    return null;
  }
  
  /**
   * Center-crops by comparing the two ratio arguments, not the bitmap's own shape, and scales one
   * side of the source by their quotient. For example a 400x400 source with target 2 and origin 1
   * gives dstHeight = 400/2 = 200, so dstY = 100 and the result is 400x200. Equal ratios crop to
   * the centered square, and if createBitmap throws, the error is logged and the original bitmap
   * is returned uncropped.
   */
  public static Bitmap cropToAspectRatio(Bitmap bitmap, float targetAspectRatio, float originAspectRatio)
  {
    float sourceWidth = bitmap.getWidth();
    float sourceHeight = bitmap.getHeight();
    float dstX = 0.0F;
    float dstY = 0.0F;
    float dstWidth = sourceWidth;
    float dstHeight = sourceHeight;
    if (targetAspectRatio > originAspectRatio)
    {
      dstHeight = sourceWidth / (targetAspectRatio / originAspectRatio);
      if (sourceHeight > dstHeight)
      {
        dstY = (sourceHeight - dstHeight) / 2.0F;
      }
      else
      {
        // The computed height would exceed the source, so the full height is kept and the width is
        // narrowed instead; for example 400x100 with quotient 2 gives dstWidth 200 and dstX 100.
        dstWidth = sourceHeight * (targetAspectRatio / originAspectRatio);
        dstX = (sourceWidth - dstWidth) / 2.0F;
        dstHeight = sourceHeight;
      }
    }
    else if (targetAspectRatio < originAspectRatio)
    {
      dstWidth = sourceHeight / (originAspectRatio / targetAspectRatio);
      if (sourceWidth > dstWidth)
      {
        dstX = (sourceWidth - dstWidth) / 2.0F;
      }
      else
      {
        dstHeight = sourceWidth * (originAspectRatio / targetAspectRatio);
        dstY = (sourceHeight - dstHeight) / 2.0F;
        dstWidth = sourceWidth;
      }
    }
    else if (sourceWidth > sourceHeight)
    {
      dstX = (sourceWidth - sourceHeight) / 2.0F;
      dstWidth = sourceHeight;
    }
    else
    {
      dstY = (sourceHeight - sourceWidth) / 2.0F;
      dstHeight = sourceWidth;
    }
    try
    {
      return Bitmap.createBitmap(bitmap, (int)dstX, (int)dstY, (int)dstWidth, (int)dstHeight, null, false);
    }
    catch (Exception e)
    {
      OwtLog.e("BitmapUtil", e.toString());
    }
    return bitmap;
  }
  
  // Planar output: Y plane, then U plane at frameSize, then V plane at frameSize * 5 / 4; padding pixels are black
  public static void argbToYuv420WithPadding(byte[] yuv420sp, int[] argb, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom)
  {
    // The output frame has the padded size, so yuv420sp must hold borderedWidth*borderedHeight*3/2
    // bytes.
    int borderedWidth = width + paddingLeft + paddingRight;
    int borderedHeight = height + paddingTop + paddingBottom;
    
    int frameSize = borderedWidth * borderedHeight;
    
    int yIndex = 0;
    int uIndex = frameSize;
    // V starts a quarter frame after U; for example a 4x4 frame puts Y at 0..15, U at 16..19 and V
    // at 20..23.
    int vIndex = frameSize * 5 / 4;
    

    int yIndex2 = 0;
    int uvIndex2 = 0;
    for (int j = 0; j < borderedHeight; j++) {
      for (int i = 0; i < borderedWidth; i++)
      {
        int R = 0;
        int G = 0;
        int B = 0;
        // Only pixels inside the padding rectangle use source pixels, which are read in order
        // through uvIndex2, so argb must be tightly packed at width*height. Border pixels keep
        // R=G=B=0, which converts to Y=16 and U=V=128.
        if ((i >= paddingLeft) && (i < borderedWidth - paddingRight) && (j >= paddingTop) && (j < borderedHeight - paddingBottom))
        {
          R = (argb[uvIndex2] & 0xFF0000) >> 16;
          G = (argb[uvIndex2] & 0xFF00) >> 8;
          B = (argb[uvIndex2] & 0xFF) >> 0;
          uvIndex2++;
        }
        int Y = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
        int U = (-38 * R - 74 * G + 112 * B + 128 >> 8) + 128;
        int V = (112 * R - 94 * G - 18 * B + 128 >> 8) + 128;
        

        yuv420sp[(yIndex++)] = ((byte)(Y < 0 ? 0 : Y > 255 ? 255 : Y));
        if (j % 2 == 0 && yIndex2 % 2 == 0)
        {
          yuv420sp[(vIndex++)] = ((byte)(V < 0 ? 0 : V > 255 ? 255 : V));
          yuv420sp[(uIndex++)] = ((byte)(U < 0 ? 0 : U > 255 ? 255 : U));
        }
        yIndex2++;
      }
    }
  }
  
  /**
   * Fits the bitmap inside width x height while keeping its aspect ratio, fills the rest with
   * black and returns planar YUV of exactly width*height*3/2 bytes. The returned array is the one
   * stored in yuvHolder, so the next call with the same holder overwrites it.
   */
  public static byte[] scaleAndPadToYuv(Bitmap bitmap, int width, int height, ObjectHolder<Object> argbHolder, ObjectHolder<Object> yuvHolder)
  {
    // The smaller factor makes one side match the target and the other fit inside it; for example
    // 1280x720 into 640x640 gives min(0.5, 0.889) = 0.5, so the result is 640x360 and 280 rows of
    // padding are split 140 and 140.
    float scaleRatio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
    
    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaleRatio), (int)(bitmap.getHeight() * scaleRatio), true);
    
    int argbArraySize = scaledBitmap.getWidth() * scaledBitmap.getHeight();
    // The arrays are reallocated only when the required size changes, so frames with the same
    // geometry reuse the holders' arrays.
    if ((argbHolder.value == null) || (((int[])argbHolder.value).length != argbArraySize)) {
      argbHolder.value = new int[argbArraySize];
    }
    int[] argb = (int[])argbHolder.value;
    scaledBitmap.getPixels(argb, 0, scaledBitmap.getWidth(), 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
    
    int yuvArraySize = width * height * 3 / 2;
    if ((yuvHolder.value == null) || (((byte[])yuvHolder.value).length != yuvArraySize)) {
      yuvHolder.value = new byte[yuvArraySize];
    }
    byte[] yuv = (byte[])yuvHolder.value;
    
    int paddingWidth = width - scaledBitmap.getWidth();
    int paddingHeight = height - scaledBitmap.getHeight();
    
    int paddingLeft = 0;
    int paddingRight = 0;
    int paddingTop = 0;
    int paddingBottom = 0;
    if (paddingWidth > 0)
    {
      paddingLeft = paddingWidth / 2;
      // An odd remainder puts the extra pixel on the right or bottom; for example padding 5 gives
      // left 2 and right 3.
      paddingRight = paddingWidth - paddingLeft;
    }
    if (paddingHeight > 0)
    {
      paddingTop = paddingHeight / 2;
      paddingBottom = paddingHeight - paddingTop;
    }
    argbToYuv420WithPadding(yuv, argb, scaledBitmap.getWidth(), scaledBitmap.getHeight(), paddingLeft, paddingTop, paddingRight, paddingBottom);
    // createScaledBitmap can return the input itself, so only a separate scaled copy is recycled
    // and the caller's bitmap stays alive.
    if (scaledBitmap != bitmap) {
      scaledBitmap.recycle();
    }
    return yuv;
  }
  
  /**
   * Passes fresh holders, so every call allocates new arrays.
   */
  public static byte[] scaleToYuv(Bitmap bitmap, int width, int height)
  {
    return scaleAndPadToYuv(bitmap, width, height, new ObjectHolder<Object>(), new ObjectHolder<Object>());
  }
  
  /**
   * Makes two passes over the same stream: a bounds-only decode, then reset() and a subsampled
   * decode. The stream must support reset() back to where it stood on entry, or the second decode
   * fails or reads from the wrong place.
   */
  public static Bitmap decodeSampledStream(InputStream is, int width, int height, int maxPixels)
      throws IOException
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(is, null, options);
    is.reset();
    
    // minSide is the smaller of the image's short side and the requested short side.
    int minSide = Math.min(Math.min(options.outWidth, options.outHeight), Math.min(width, height));
    
    options.inJustDecodeBounds = false;
    options.inSampleSize = calculateSampleSize(options, minSide, maxPixels);
    return BitmapFactory.decodeStream(is, null, options);
  }
  
  /**
   * Rounds the raw factor up to a power of two when it is 8 or less and to a multiple of 8 above
   * that; for example 3 becomes 4, 5 becomes 8, 9 becomes 16 and 17 becomes 24.
   */
  public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
  {
    int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
    int roundedSize;
    if (initialSize <= 8)
    {
      roundedSize = 1;
      while (roundedSize < initialSize) {
        roundedSize <<= 1;
      }
    }
    else
    {
      roundedSize = (initialSize + 7) / 8 * 8;
    }
    return roundedSize;
  }
  
  /**
   * upperBound is the smallest whole factor that keeps w*h/factor² within maxNumOfPixels,
   * lowerBound is how many times minSideLength fits into the shorter side, and -1 turns off either
   * limit. For example 4000x3000 with a limit of 1,000,000 gives ceil(sqrt(12)) = 4, and
   * minSideLength 1000 gives min(4, 3) = 3, so the result is 4.
   */
  private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
  {
    int upperBound;
    if (maxNumOfPixels == -1)
    {
      upperBound = 1;
    }
    else
    {
      double w = options.outWidth;
      double h = options.outHeight;
      upperBound = (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
    }
    int lowerBound;
    if (minSideLength == -1)
    {
      lowerBound = 128;
    }
    else
    {
      double w = options.outWidth;
      double h = options.outHeight;
      lowerBound = (int)Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
    }
    if (lowerBound < upperBound) {
      return upperBound;
    }
    if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
      return 1;
    }
    // With only a pixel limit, lowerBound holds the placeholder 128, so the pixel-limit factor is
    // returned instead.
    if (minSideLength == -1) {
      return upperBound;
    }
    return lowerBound;
  }
  
  /**
   * Attaches the texture to a temporary framebuffer, reads frameWidth*frameHeight*4 bytes with
   * glReadPixels and copies them into an ARGB_8888 bitmap. It must run on a thread with a current
   * GL context, and the framebuffer binding is queried first and bound again at the end so the
   * caller's GL state is restored.
   */
  public static Bitmap textureToBitmap(int textureId, int frameWidth, int frameHeight, boolean isOES)
      throws OutOfMemoryError
  {
    int[] frameBuffer = new int[1];
    

    GLES20.glGetIntegerv(36006, frameBuffer, 0);
    int[] newFrameBuffer = new int[1];
    GLES20.glGenFramebuffers(1, newFrameBuffer, 0);
    GLES20.glBindFramebuffer(36160, newFrameBuffer[0]);
    if (isOES) {
      GLES20.glFramebufferTexture2D(36160, 36064, 36197, textureId, 0);
    } else {
      GLES20.glFramebufferTexture2D(36160, 36064, 3553, textureId, 0);
    }
    try
    {
      ByteBuffer buffer = ByteBuffer.allocate(frameWidth * 4 * frameHeight);
      ((Buffer)buffer).position(0);
      GLES20.glReadPixels(0, 0, frameWidth, frameHeight, 6408, 5121, buffer);
      
      Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
      bitmap.copyPixelsFromBuffer(buffer);
      return bitmap;
    }
    finally
    {
      GLES20.glBindFramebuffer(36160, frameBuffer[0]);
      GLES20.glDeleteFramebuffers(1, newFrameBuffer, 0);
    }
  }
  
  /**
   * Rotation values other than 0 and 180 leave the matrix as the identity. The finally block
   * recycles the read-back bitmap whether or not the transform succeeded, and an OutOfMemoryError
   * is logged and returns null.
   */
  public static Bitmap textureToBitmapWithRotation(int textureId, int frameWidth, int frameHeight, boolean isOES, int rotation, boolean mirror)
  {
    Bitmap bitmap = null;
    Bitmap resizedBitmap = null;
    try
    {
      bitmap = textureToBitmap(textureId, frameWidth, frameHeight, isOES);
      Matrix matrix = new Matrix();
      if (rotation == 0) {
        // Rotation 0 turns by 90 (270 when mirrored) and 180 turns the opposite way; mirror only
        // swaps the angle and applies no scale.
        matrix.preRotate(!mirror ? 90.0F : 270.0F);
      } else if (rotation == 180) {
        matrix.preRotate(mirror ? 90.0F : 270.0F);
      }
      resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
    catch (OutOfMemoryError error)
    {
      OwtLog.e("BitmapUtil", "textureToBitmapWithRotation with OOM error");
      return resizedBitmap;
    }
    finally
    {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
    return resizedBitmap;
  }
}
