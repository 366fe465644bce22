/*
 * Caches up to four cropped and rotated copies of one source bitmap, one per right-angle rotation,
 * for one target size. getRotatedBitmap drops every copy when the source object or size changes,
 * then builds any missing copy through BitmapUtil2 and stores it. clear only releases the
 * references and does not recycle the copies.
 */
package taurus;

import android.graphics.Bitmap;

public class RotatedBitmapCache
{
  private Bitmap[] rotatedBitmaps = new Bitmap[4];
  private Bitmap sourceBitmap;
  private int width;
  private int height;
  
  public void clear()
  {
    for (int i = 0; i < rotatedBitmaps.length; i++) {
      rotatedBitmaps[i] = null;
    }
  }
  
  public Bitmap getRotatedBitmap(Bitmap sourceBitmap, int renderDegree, int width, int height)
  {
    if ((this.sourceBitmap != sourceBitmap) || (this.width != width) || (this.height != height))
    {
      clear();
      this.sourceBitmap = sourceBitmap;
      this.width = width;
      this.height = height;
    }
    // Maps 0, 90, 180 and 270, and angles of 360 or more that are equivalent, to slots 0..3; for
    // example 450 gives 90/90 = 1.
    int index = renderDegree % 360 / 90;
    if (rotatedBitmaps[index] != null) {
      return rotatedBitmaps[index];
    }
    Bitmap rotatedBitmap = scaleAndRotate(sourceBitmap, width, height, renderDegree);
    rotatedBitmaps[index] = rotatedBitmap;
    return rotatedBitmap;
  }
  
  private static Bitmap scaleAndRotate(Bitmap originBitmap, int dstWidth, int dstHeight, int rotationDegree)
  {
    Bitmap scaledBitmap;
    // For quarter turns the ratio arguments are swapped, so the crop takes the target shape once
    // it is rotated.
    if ((rotationDegree % 360 == 90) || (rotationDegree % 360 == 270)) {
      scaledBitmap = BitmapUtil2.cropToAspectRatio(originBitmap, dstHeight, dstWidth);
    } else {
      scaledBitmap = BitmapUtil2.cropToAspectRatio(originBitmap, dstWidth, dstHeight);
    }
    scaledBitmap = rotate(scaledBitmap, rotationDegree);
    
    return scaledBitmap;
  }
  
  private static Bitmap rotate(Bitmap originBitmap, int rotationDegree)
  {
    boolean mirror = true;
    return rotateAndMirror(originBitmap, rotationDegree, mirror);
  }
  
  private static Bitmap rotateAndMirror(Bitmap originBitmap, int rotationDegree, boolean mirror)
  {
    Bitmap rotatedBitmap;
    if (mirror) {
      rotatedBitmap = BitmapUtil2.transformBitmap(originBitmap, rotationDegree, false, false, false);
    } else {
      rotatedBitmap = BitmapUtil2.transformBitmap(originBitmap, -rotationDegree, true, false, true);
    }
    return rotatedBitmap;
  }
}
