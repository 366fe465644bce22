/*
 * Checks vendor-specific notch flags on Huawei, Oppo, Xiaomi and Vivo devices through reflection,
 * a system feature or a system property. It returns the inverse of what the vendor check reports,
 * so true means no notch was found. Other vendors give false, and so do exceptions thrown during a
 * lookup.
 */
package taurus;

import android.content.Context;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.lang.reflect.Method;

public class NotchScreenUtil {

	final static String TAG = "NotchScreenUtil";

	/**
	 * Whether the status bar may be hidden, i.e. no notch was detected
	 */
	public static boolean hasNotch(Context context) throws Throwable{
		boolean hasNotch = false;
		try {
			if (AppConfig.isHuawei()) {
				Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util" +
						".HwNotchSizeUtil");
				Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
				if(hasNotchInScreen == null){
					hasNotch = false;
				} else {
					// The invoke result is converted with true passed as the default, then
					// inverted.
					hasNotch =  LongParser.toBoolean(hasNotchInScreen.invoke(HwNotchSizeUtil), true);
					hasNotch = !hasNotch;
				}

			} else if (AppConfig.isOppo()) {

				hasNotch = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen" +
						".heteromorphism");
				hasNotch = !hasNotch;
			} else if (AppConfig.isXiaomi()) {
				// A missing or unparsable property falls back to 0, the default passed here, which
				// reaches the else branch and yields true; only exactly 1 yields false.
				int value = LongParser.toInt(RomUtils2.getSystemProperty("ro.miui.notch"), 0);
				if (value == 1) {
					hasNotch = false;
				} else {
					hasNotch = true;
				}
			} else if (AppConfig.isVivo()) {
				Class ftf = context.getClassLoader().loadClass("android.util.FtFeature");
				Method method = ftf.getMethod("isFeatureSupport", int.class);
				if(method == null){
					hasNotch = false;
				} else {
					// FT_NOTCH_FEATURE is the feature id passed to FtFeature.isFeatureSupport; a
					// true result becomes false after inversion.
					hasNotch = LongParser.toBoolean(method.invoke(ftf, FT_NOTCH_FEATURE), true);
					hasNotch = !hasNotch;
				}
			}
		} catch (ClassNotFoundException e) {
			Logger3.log(TAG, TAG, "[NotchScreenUtil] hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Logger3.log(TAG, TAG, "[NotchScreenUtil] hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Logger3.log(TAG, TAG, "[NotchScreenUtil] hasNotchInScreen Exception");
		}
		Logger3.log(TAG, TAG, StringUtils2.concat(new String[]{"[NotchScreenUtil] enableHideStatusBar:", String.valueOf(hasNotch),", phone type:", Build.getMODEL()}));
		return hasNotch;
	}

	private static final int FT_NOTCH_FEATURE = 0x00000020;

}
