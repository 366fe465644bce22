/*
 * Decides whether to open the big-show dialog for a BigShowObject, and how. show filters out null
 * input and a hidden slot, then routes by type. The add-external type needs a positive uid in the
 * extension; the uid is resolved to a phone number on a background thread and the dialog opens
 * back on the main thread. The bizcall and URL-jump types need a jumpUrl. launchDialog preloads
 * the media image when it is not cached, then opens the dialog whether preloading succeeds or
 * fails, and each open records a click event through Tracker2.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.teleconf.activities.TeleConfBigShowDialogActivity;
import com.alibaba.android.teleconf.sdk.idl.model.BigShowType;
import com.alibaba.android.teleconf.sdk.objects.BigShowObject;

public class BigShowLauncher {

    private static final String TAG = BigShowLauncher.class.getSimpleName();

    public static void show(Context context, BigShowObject big) {
        if (context == null || big == null) {
            return;
        }

        if (!SlotVisibility.isSlotVisible(PstnConfContainer.getInstance().bigShowSlot())) {
            return;
        }

        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"createBigShow type is ", String.valueOf(big.type)}));
        // Types other than these three are logged and then ignored.
        if (big.type == BigShowType.TYPE_ADD_EXTERNAL.valueOf()) {
            launchAddExternal(context, big);
        } else if (big.type == BigShowType.TYPE_OPEN_BIZCALL.valueOf() || big.type == BigShowType.TYPE_GENERAL_URL_JUMP.valueOf()) {
            launchUrl(context, big);
        }
    }

    private static void launchAddExternal(final Context context, final BigShowObject big) {
        if (big.extension == null) {
            return;
        }
        String uidStr = big.extension.get("uid");
        if (TextUtils.isEmpty(uidStr)) {
            Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"createBigShow uid is null"}));
            return;
        }
        // The uid text is parsed as a number, so "12345" gives 12345. A value of 0 or less stops
        // here.
        final long uid = Long.valueOf(uidStr);
        if (uid <= 0) {
            Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"createBigShow uid <= 0"}));
            return;
        }
        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on a background thread. The result is stored on the
                // BigShowObject, so the dialog receives the phone number with it.
                big.phoneNum = MobileNumberResolver.getMobileByUid(uid);
                if (TextUtils.isEmpty(big.phoneNum)) {
                    Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"createBigShow phoneNum is null"}));
                    return;
                }

                // The result is posted back to the main thread before the activity starts and the
                // click is tracked.
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        launchDialog(context, big);
                        Tracker2.getInstance().ctrlClicked(null, "phone_extracontact_pop_click", null);
                    }
                });
            }
        });
    }

    private static void launchUrl(final Context context, final BigShowObject big) {
        if (big.extension == null) {
            return;
        }
        String url = big.extension.get("jumpUrl");
        if (TextUtils.isEmpty(url)) {
            Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"createBigShow jumpUrl is null"}));
            return;
        }
        launchDialog(context, big);

        // The bizcall type always logs its fixed event name. The URL-jump type logs its own
        // statistic name, and only when it has one.
        if (big.type == BigShowType.TYPE_OPEN_BIZCALL.valueOf()) {
            Tracker2.getInstance().ctrlClicked(null, "auth_pop_servicephone_click", null);
        } else {
            String statistic = big.getStatistic();
            if (!TextUtils.isEmpty(statistic)) {
                Tracker2.getInstance().ctrlClicked(null, statistic, null);
            }
        }
    }

    private static void launchDialog(final Context context, final BigShowObject big) {
        String url = big.getUrlFromMediaId();
        // When there is no media URL, or the image is already cached, the dialog opens at once.
        // Otherwise it opens after the preload finishes, on success or failure.
        if (!TextUtils.isEmpty(url) && !ImageCacheManager.getInstance().hasCache(url)) {
            ImageCacheManager.getInstance().preload(url, new ImageCacheManager.PreloadCallback() {
                @Override
                public void onPreloadSuccess() {
                    TeleConfBigShowDialogActivity.show(context, big);
                }

                @Override
                public void onPreloadFailure() {
                    TeleConfBigShowDialogActivity.show(context, big);
                }
            });
        } else {
            TeleConfBigShowDialogActivity.show(context, big);
        }
    }
}
