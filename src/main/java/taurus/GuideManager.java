/*
 * Decides whether a logged-in user sees the guide dialog and records when they have. showGuide
 * wraps a GuideDialogFragment in a GuideConfig and hands it to GuideLauncher, which asks
 * GuideVisibilityChecker for a yes or no through a callback. The checker may clear the stored
 * shown flag, then asks VipService for the user's status. Dismissing the dialog sets the flag and
 * stores the app version. Every helper here reads and writes the AccountManager preference store.
 * compareVersions orders the dotted version strings. The instance lets one highlight guide show at a
 * time: canShowGuide is false while the last shown guide is still attached to its window.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.taurus.guide.GuideData;
import com.alibaba.taurus.guide.GuideDialogFragment;
import com.alibaba.taurus.vip.model.VipStatus;

import java.lang.ref.WeakReference;

public class GuideManager {
    private static final String TAG = "GuideManager";
    private static final String KEY_ALREADY_SHOW_GUIDE = "ALREADY_SHOW_GUIDE";
    /**
     * Holds the app version at the last dismissal; the checker compares the guide's startVersion
     * against it.
     */
    private static final String KEY_SHOWN_LATEAST_VERSION = "SHOWN_LATEAST_VERSION";
    /**
     * Returned when no version is stored or no AccountManager exists, so a first check compares
     * startVersion against 1.0.0.
     */
    private static final String DEFAULT_VERSION= "1.0.0";

    private static final GuideManager INSTANCE = new GuideManager();
    /** The highlight guide on screen now; another may show only once it has left the window. */
    private WeakReference<View> shownGuide;

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean canShowGuide() {
        View shown = shownGuide == null ? null : shownGuide.get();
        return shown == null || !shown.isAttachedToWindow();
    }

    public synchronized void onGuideShown(View guide) {
        shownGuide = new WeakReference<>(guide);
    }

    public static void showGuide() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }
        String tenantId = LoginManager.getInstance().getTenantId();
        String userId = LoginManager.getInstance().getCurrentUser().employeeCode;
        GuideData guideData = GuideDataProvider.getGuideData();
          if (guideData != null && guideData.drawableResources != null && guideData.drawableResources.size() > 0) {
            GuideDialogFragment guideDialogFragment = GuideDialogFragment.newInstance(guideData);
            // Read once here and written on dismiss, so the stored value is the version that was
            // running when this config was built.
            final String version = AppInfo2.getVersionName(AppContext2.getContext());
            GuideConfig guideConfig = new GuideConfig.Builder()
                    .setFragment(guideDialogFragment)
                    .setPriority(3)
                    .setChecker(new GuideVisibilityChecker(guideData, tenantId, userId))
                    .setDismissListener(new GuideDismissListener() {
                        @Override
                          public void onDismiss() {
                            // Both writes happen only on dismissal, and together they keep the
                            // checker from showing the guide again until a newer startVersion
                            // matches the running app.
                            setAlreadyShown(KEY_ALREADY_SHOW_GUIDE, true);
                            setShownVersion(KEY_SHOWN_LATEAST_VERSION, version);
                        }
                      })
                      .build();
              GuideLauncher.getInstance().show(guideConfig);
          }
      }

    private static boolean isAlreadyShown() {
        // With no AccountManager this reports false, so the flag never blocks the guide.
        AccountManager accountManager = ServiceLocator2.getService(AccountManager.class);
        return accountManager != null ? accountManager.getPreferenceStore(null).getBoolean(KEY_ALREADY_SHOW_GUIDE, false) : false;
    }

    private static String getShownVersion() {
        AccountManager accountManager = ServiceLocator2.getService(AccountManager.class);
        return accountManager != null ? accountManager.getPreferenceStore(null).getString(KEY_SHOWN_LATEAST_VERSION, DEFAULT_VERSION) : DEFAULT_VERSION;
    }

    private static void setAlreadyShown(String key, boolean value) {
        AccountManager accountManager = ServiceLocator2.getService(AccountManager.class);
        if (accountManager != null) {
            accountManager.getPreferenceStore(null).putBoolean(key, value);
        }
    }

    private static void setShownVersion(String key, String version) {
        AccountManager accountManager = ServiceLocator2.getService(AccountManager.class);
        if (accountManager != null) {
            accountManager.getPreferenceStore(null).putString(key, version);
        }
      }

      /**
       * Answers the launcher's visibility question asynchronously, using the guide data and the
       * tenant and user ids captured when showGuide ran, since the VIP lookup needs them.
       */
      static class GuideVisibilityChecker implements GuideCheckListener {
          private GuideData guideData;
          private String tenantId;
          private String userId;

          public GuideVisibilityChecker(GuideData data, String tenantId, String userId) {
            this.guideData = data;
            this.tenantId = tenantId;
            this.userId = userId;
        }

        @Override
        public void check(final ResultCallback<Boolean> resultCallback) {
              String currentVersion = AppInfo2.getVersionName(AppContext2.getContext());
              String targetVersion = guideData.startVersion;
              String existedLatestVersion = getShownVersion();
              // Re-arms the guide once per new startVersion. With 2.0.0 stored and both
              // startVersion and the app at 2.1.0, the result is 1 and the flag is cleared. After
              // dismissal 2.1.0 is stored, the comparison gives 0 and the flag stays set.
              if (TextUtils.equals(currentVersion, targetVersion) && GuideManager.compareVersions(targetVersion, existedLatestVersion) == 1) {
                  setAlreadyShown(KEY_ALREADY_SHOW_GUIDE, false);
              }

            final VipService service = ServiceLocator2.getService(VipService.class);
              final boolean disableForVip = guideData.disableForVIP;

            // The answer is delivered only from the VipService callback, so the launcher must wait
            // for it rather than for check to return.
            if (service != null) {
                service.fetchVipStatus(tenantId, userId, new ResultCallback<VipStatus>() {
                    @Override
                      public void onError(ErrorInfo info) {
                        Logger7.e(TAG, info.getMessage());
                          if (resultCallback != null) {
                              resultCallback.onError(info);
                          }
                    }

                    @Override
                      public void onSuccess(VipStatus status) {
                          // VIP users are excluded only when the guide data asks for it. Everyone
                          // else sees the guide unless the shown flag, read at callback time, is
                          // set.
                          if (disableForVip && status == VipStatus.VIP) {
                              if (resultCallback != null) {
                                  resultCallback.onSuccess(false);
                              }
                              Logger7.e(TAG, "VipDisable,Not Show Guide");
                          } else {
                              if (resultCallback != null) {
                                  resultCallback.onSuccess(!isAlreadyShown());
                              }
                          }
                      }
                  });
              } else {
                  // Without a VipService the guide is never shown.
                  resultCallback.onSuccess(false);
              }
          }
      }
      /**
       * Returns 1, 0 or -1 by comparing dot-separated segments as integers. For example, 1.2
       * against 1.10 gives -1 because 2 minus 10 is negative. A non-numeric segment throws
       * NumberFormatException.
       */
      public static int compareVersions(String version1, String version2) {
          if (version1.equals(version2)) {
              return 0;
          }

          String[] strArr1 = version1.split("\\.");
        String[] strArr2 = version2.split("\\.");

        int i = 0;

          int minLength = Math.min(strArr1.length, strArr2.length);
          int diff = 0;

          for (i = 0; i < minLength; i++) {
            diff = Integer.parseInt(strArr1[i]) - Integer.parseInt(strArr2[i]);
              if (diff != 0) {
                  break;
              }
          }


        // When the shared prefix is equal, the longer version wins only if an extra segment is
        // nonzero: 1.0 and 1.0.0 give 0, while 1.0.1 beats 1.0. i already equals minLength, so
        // both loops start at the first extra segment.
        if (diff == 0) {
            for (i = i; i < strArr1.length; i++) {
                if (Integer.parseInt(strArr1[i]) > 0) {
                     return 1;
                 }
            }
            for (i = i; i < strArr2.length; i++) {
                if (Integer.parseInt(strArr2[i]) > 0) {
                     return -1;
                 }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
          }
      }
}
