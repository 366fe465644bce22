/*
 * Supplies boot screen limits from the app_config group of ConfigService: a disabled switch, a
 * data interval, a maximum file size and a maximum image side. One shared instance holds the last
 * values. Each getter re-reads the config and keeps the previous value when the service is absent
 * or a value fails to parse. isImageWithinLimit checks an image file against the pixel limit.
 */
package taurus;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

public class BootScreenConfig {

  private boolean disabled = false;
  private long cachedMaxSize = 0;
  private int maxPixelSide = 3000;
  private long dataInterval = 1 * 60 * 1000L;

  private static final String KEY_IMAGE_MAX_SIZE = "dg_boot_screen_image_max_size";
  private static final String KEY_IMAGE_MAX_PIXEL = "dg_boot_screen_image_max_pixel";
  private static final String KEY_DISABLE = "dg_boot_screen_disable";
  private static final String KEY_DATA_INTERVAL = "dg_get_data_interval";

  /**
   * The holder class loads on the first getInstance call, so the instance is created lazily, and
   * class initialization makes that creation thread-safe.
   */
  static class InstanceHolder {
    private static final BootScreenConfig INSTANCE = new BootScreenConfig();

    private InstanceHolder() {}
  }

  public static BootScreenConfig getInstance() {
    return InstanceHolder.INSTANCE;
  }


  public long getDataInterval() {
    ConfigService configService = ServiceLocator2.getService(ConfigService.class);
    if (configService != null) {
      String dataInterval = configService.getStringForKey("app_config", KEY_DATA_INTERVAL, "60000");
      if (!TextUtils.isEmpty(dataInterval)) {
        try {
          this.dataInterval = Long.parseLong(dataInterval);
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }
    return dataInterval;
  }

  public boolean isDisabled() {
    ConfigService configService = ServiceLocator2.getService(ConfigService.class);
    if (configService != null) {
      this.disabled = configService.getBooleanConfig("app_config", KEY_DISABLE, false);
    }
    return disabled;
  }

  /**
   * The config value is in megabytes, so 5 yields 5 × 1024 × 1024 = 5242880 bytes. An empty,
   * non-positive or unparsable value leaves the default of 20 × 1024 × 1024 = 20971520.
   */
  public long getMaxImageSize() {
    if (cachedMaxSize > 0) {
      return cachedMaxSize;
    }

    long cachedMaxSize = 1024 * 1024 * 20L;
    ConfigService configService = ServiceLocator2.getService(ConfigService.class);
    if (configService != null) {
      String sizeStr = configService.getStringForKey("app_config", KEY_IMAGE_MAX_SIZE, "");
      if (!TextUtils.isEmpty(sizeStr)) {
        try {
          long size = Long.parseLong(sizeStr);
          if (size > 0) {
            cachedMaxSize = 1024 * 1024 * size;
          }
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }
    return cachedMaxSize;
  }


  /**
   * The config holds a pixel count and the limit is its square root, so the default 9000000 gives
   * a side of 3000.
   */
  private long loadMaxPixelSide() {
    ConfigService configService = ServiceLocator2.getService(ConfigService.class);
    if (configService != null) {
      String sizeStr = configService.getStringForKey("app_config", KEY_IMAGE_MAX_PIXEL, "9000000");
      if (!TextUtils.isEmpty(sizeStr)) {
        try {
          long size = Long.parseLong(sizeStr);
          if (size > 0) {
            maxPixelSide = (int) Math.sqrt(size);

          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return maxPixelSide;
  }

  public boolean isImageWithinLimit(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds only the dimensions are read and no bitmap is allocated. An
    // unreadable file leaves outWidth and outHeight non-positive, so the check fails.
    BitmapFactory.decodeFile(path, options);
    loadMaxPixelSide();
    // The comparison is strict, so with a limit of 3000 an image exactly 3000 pixels wide is
    // rejected.
    return options.outHeight > 0 && options.outWidth > 0 && options.outHeight < maxPixelSide && options.outWidth < maxPixelSide;
  }

}
