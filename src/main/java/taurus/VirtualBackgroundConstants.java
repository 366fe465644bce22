/*
 * Holds virtual-background limits: MAX_COUNT of 12, width and height bounds from 750 to 4096, and
 * two directory names.
 */
package taurus;

public abstract class VirtualBackgroundConstants {
  public interface VirtualBackgroundKeys {
    int MAX_COUNT = 12;
    int MAX_WIDTH = 4096;
    int MAX_HEIGHT = 4096;
    int MIN_WIDTH = 750;
    int MIN_HEIGHT = 750;
    String INNER_IMAGE_DIR = "vb_inner_image";
    String IMAGE_DIR = "vb_image";
  }


}
