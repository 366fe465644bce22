/*
 * Android activity helpers: resolve which activity an intent would start, find the top running
 * activity, and handle a forced logout by reporting it, revoking a verification method and logging
 * out.
 */
package taurus;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utilities
 */
public class ActivityUtils {
	public static String getTargetActivityName(Context ctx, Intent intent) {
		PackageManager packageManager = ctx.getPackageManager();
		List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);

		// Only the first resolved match is used; no match gives an empty string.
		Iterator iterator = infos.iterator();
		if (iterator.hasNext()) {
			ResolveInfo next = (ResolveInfo) iterator.next();
			// targetActivity is set only for activity aliases, so a regular activity yields null
			// here.
			return next.activityInfo.targetActivity;
		}
		return "";
	}

	public static String getActivityName(Context ctx, Intent intent) {
		PackageManager packageManager = ctx.getPackageManager();
		List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);

		Iterator iterator = infos.iterator();
		if (iterator.hasNext()) {
			ResolveInfo next = (ResolveInfo) iterator.next();
			return next.activityInfo.name;
		}
		return "";
	}

	public static ComponentName getTopActivity(Context context) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the most recent task; a null or empty list gives null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName cn = runningTaskInfos.get(0).topActivity;
			return cn;
		}

		return null;
	}

	/**
	 * 处理登出：上报登出事件，撤销对应的验证方式并清除登录信息
	 */
	public static void handleLogout(Context context, String userInfo, String verifyType) {
		CertService certService = ServiceLocator.getService(CertService.class);
		// The report is sent only when CertService is registered and userInfo is non-empty, with
		// code force_logout and reason kickout under module auth.
		if (certService != null && !TextUtils.isEmpty(userInfo)) {
			String moduleId = "auth";
			String code = "force_logout";

			// 提交Logout的错误
			Map<String, String> args = new HashMap<>(1);
			args.put("reason", "kickout");
			certService.report(moduleId, code, "-1", userInfo, args);
		}

		// Revocation below is keyed on verifyType; the logout that follows runs whether or not any
		// report or revocation happened.
		if (verifyType == "FINGER_PRINT_VERIFY") {
			// 撤销指纹密码
			PatternLockManager.getInstance().setFingerprintEnabled(false);
		} else if (verifyType == "GESTURE_VERIFY") {
			// 撤销手势密码
			PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").setEnabled(false);
			PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").clear();
		}

		// 清除登录信息
		LoginManager.getInstance().logout();
	}
}
