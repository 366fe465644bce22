/*
 * Decides whether fingerprint and gesture verification may be offered, combining configuration
 * flags read through ConfigHelper with the Android FingerprintManager and permission checks.
 * isFingerprintAvailable chains the config switch, the API level check, the FingerprintManager
 * lookup and isFingerprintUsable. Any exception from the system calls becomes false rather than
 * propagating.
 */
package taurus;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public class FingerprintHelper {

  /**
   * Prevent class instantiation.
   */
  private FingerprintHelper() {
  }

  /**
   * Check whether fingerprint is enabled by config and a fingerprint has been enrolled
   *
   * @param context context
   * @return true if the fingerprint can be used, otherwise false
   */
  public static boolean isFingerprintAvailable(Context context) {
    // The config switch is checked before the null check, so a null context with fingerprint
    // disabled returns false instead of throwing.
    if (ConfigHelper.getBoolean(R.string.disable_fingerprint, false)) {
      return false;
    }

    if (context == null) {
      throw new IllegalArgumentException("context must be not-null");
    }

    // FingerprintManager exists only from API 23 (M); older devices always get false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      FingerprintManager fingerprintManager = (FingerprintManager)
          context.getSystemService(Context.FINGERPRINT_SERVICE);
      if (fingerprintManager != null) {
        return FingerprintHelper.isFingerprintUsable(context, fingerprintManager);
      }
    }

    return false;
  }

  /**
   * Whether the fingerprint usable
   *
   * @param context            context
   * @param fingerprintManager {@link FingerprintManager}
   * @return true if possible, otherwise false
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean isFingerprintUsable(Context context,
                                            FingerprintManager fingerprintManager) {
    boolean isUseable = false;
    // USE_FINGERPRINT must be granted before the manager is queried; without it the result is
    // false.
    boolean hasPermission = FingerprintHelper.hasPermission(context,
        Manifest.permission.USE_FINGERPRINT);
    if (!hasPermission) {
      return false;
    }
    try {
      // Requires both fingerprint hardware and at least one enrolled fingerprint.
      isUseable = fingerprintManager.isHardwareDetected()
          && fingerprintManager.hasEnrolledFingerprints();
    } catch (Exception e) {
      isUseable = false;
    }
    return isUseable;
  }

  /**
   * Determine whether a permission is granted
   *
   * @param context    context
   * @param permission The name of the permission being checked.
   * @return true if granted, otherwise false
   */
  public static boolean hasPermission(Context context, String permission) {
    if (context == null) {
      throw new IllegalArgumentException("context must be not-null");
    }
    boolean hasPerm = false;
    try {
      hasPerm = ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    } catch (Exception e) {
      // ignore
    }
    return hasPerm;
  }

  public static boolean isGestureVerifyDisabled() {
    // Argument order matters: disable_gesture_unlock is the expected key read first,
    // disable_gesture_verify the fallback. Example: unlock set to TRUE gives true; unlock set to
    // yes falls back to the verify key; neither valid gives false.
    return resolveFlag(
        R.string.disable_gesture_verify,
        R.string.disable_gesture_unlock,
        false
    );
  }

  /**
   * Reads expectedKey first, falls back to referenceKey, then to checkResult
   */
  private static boolean resolveFlag(
      @StringRes int referenceKey, @StringRes int expectedKey, boolean checkResult) {
    Boolean expectResult = parseConfigFlag(expectedKey);

    if (expectResult == null) {
      Boolean refResult = parseConfigFlag(referenceKey);
      return refResult == null ? checkResult : refResult;
    }

    return expectResult;
  }

  /**
   * @param resId which key you are trying get
   * @return null for invalid value
   */
  @Nullable
  private static Boolean parseConfigFlag(@StringRes int resId) {
    String result = ConfigHelper.getString(resId);
    // Case-insensitive match on true or false; null, empty or any other text gives null so
    // resolveFlag falls through.
    if (Boolean.FALSE.toString().equalsIgnoreCase(result)) {
      return false;
    } else if (Boolean.TRUE.toString().equalsIgnoreCase(result)) {
      return true;
    }
    return null;
  }
}
