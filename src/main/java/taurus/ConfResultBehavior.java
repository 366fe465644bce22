/*
 * When a session goes from Running to Ended, it schedules a session-error dialog one second later.
 * It then opens a mini-app result page if the conference ended in the video conference activity
 * and the scene does not skip results. The result page passes a feature flag, a performance skip
 * check and an entry-config switch. After a 3 s delay it also needs a local user id, conf info and
 * a third-party scene. For hosts with the fp switch and version "normal_org", limits recorded by
 * AdUtils are added to the page URL, and navigation waits up to 20 s for a ready activity.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziVersionModel;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ConfResultBehavior extends BaseConfBehavior {
    private static final String TAG = "ConfResultBehavior";
    private final static long RESULT_DELAY_MS = 3000;
    private final static long RESULT_TIMEOUT_MS = 20000;

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        session.addStateListener(new IConfSession.StateListener() {
            @Override
            public void onStateChange(IConfSession.ConfState old, IConfSession.ConfState confState) {
                // Any other change, such as Incoming to Ended, returns without scheduling
                // anything.
                if (!(old == IConfSession.ConfState.Running &&
                    confState == IConfSession.ConfState.Ended)) {
                    return;
                }
                // The error-dialog check is scheduled even when the result page is skipped.
                scheduleResultCheck(session);
                if (!ConfSceneUtils.shouldSkipResult(session) &&
                    currentActivity() instanceof TeleVideoConfActivity) {
                    showResult(session);
                } else {
                    ConfLogger.log(TAG, "not end in video conf activity");
                }
            }
        });
    }

    private Activity currentActivity() {
        LifecycleMonitor artifact = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        return artifact == null ? null : artifact.getForegroundTopActivity();
    }

    private void showResult(IConfSession session) {
        if (session == null) {
            return;
        }

        final boolean showResult = ConferenceFeatureFlags.isShowVideoConfDetail();
        final boolean skip = ConferenceFeatureFlags.isDisableConfResultPageWhenPerformanceBad() &&
            DeviceUtils.isSessionStateTwo(session);

        if (skip) {
            // A skip caused by poor performance is reported as a click event before returning.
            ClickReporter.reportClick("not_show_conf_result_when_performance_critical");
        }

        if (!showResult || skip) {
            return;
        }

        if (isResultPageDisabled()) {
            return;
        }

        // DelayedRunnable posts itself to the UI handler as soon as it is built. The session also
        // receives it through post, and the done flag keeps onDelayed from running
        // twice.
        session.post(new DelayedRunnable(RESULT_DELAY_MS) {
            @Override
            protected void onDelayed() {
                openMiniAppResult(session);
            }
        });
    }

    private boolean isResultPageDisabled() {
        // An entry-config value of 1 disables the page, and the default of 0 leaves it enabled.
        return RealmInterface.getInterfaceImpl().getEntryConfigInt("video_metting_end_page", 0) == 1;
    }

    private void openMiniAppResult(IConfSession session) {
        if (session == null || TextUtils.isEmpty(session.getLocalUserId())) {
            return;
        }

        if (session.getConfInfo() == null) {
            return;
        }

        if (!session.getConfInfo().isThirdPartyScene()) {
            return;
        }

        final Bundle extras = new Bundle();
        // The placeholders inside the already-encoded page parameter are replaced with the local
        // user id and the topic, or an empty string when the topic is null. The topic is encoded
        // twice so it stays a single value inside the encoded page parameter.
        String url = "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=YOUR_MINI_APP_ID&ddMode=push&page=pages%2Fvideo-conf%2Fvideo-conf%3Fcid%3D$cid$%26conferenceId%3D$conferenceId$%26lwfrom%3Dconfend"
            .replace("$conferenceId$", session.getLocalUserId())
            .replace("$cid$", session.getConfInfo().getTopic() == null ? "" : Uri.encode(Uri.encode(session.getConfInfo().getTopic())));

        boolean needCheckConfAd = false;
        if (GrayUtils.isFpEnabled(session) && session.getSelf().isHost(true)) {
            ConfBusinessService manager = session.getPublishManager();
            if (manager != null) {
                MoziVersionModel model = manager.getVersionModel();
                if (model != null && "normal_org".equals(model.versionId)) {
                    needCheckConfAd = true;
                    DDLog.d(TAG, "needCheckConfAd");
                } else if (model != null) {
                    DDLog.d(TAG, "needCheckConfAd versionId:" + model.versionId);
                } else {
                    DDLog.d(TAG, "needCheckConfAd versionModel null");
                }
            }
        }
        if (needCheckConfAd) {
            int memberLimit = ConfBizUtils.getFunctionLimit(session, ConfBizFunction.MaxAttendees);
            if (memberLimit > 0) {
                DDLog.d(TAG, "memberLimit:" + memberLimit);
                // The member limit is capped at 25. With a limit of 100 and 30 members, 30 > 25
                // records "amount"; with a limit of 10 and 12 members, 12 > 10 also records it.
                if (session.getEventDispatcher().getMemberCount() > Math.min(memberLimit, 25)) {
                    AdUtils.recordConfLimit(session, "amount");
                }
            }

            int durationLimitMinute = ConfBizUtils.getFunctionLimit(session, ConfBizFunction.MaxDuration);
            if (durationLimitMinute > 0) {
                DDLog.d(TAG, "durationLimitMinute:" + durationLimitMinute);
                // Minutes since getLastModified, rounded up, so 61,000 ms gives ceil(1.017) = 2.
                // The result is compared against the limit capped at 60.
                int duration = (int) Math.ceil((ActivityUtils.getCurrentTimeMillis() - session.getConfInfo().getLastModified()) / (60 * 1000D));
                if (duration > Math.min(durationLimitMinute, 60)) {
                    AdUtils.recordConfLimit(session, "duration");
                }
            }
            String confLimit = AdUtils.getConfLimits(session);
            DDLog.d(TAG, "getConfLimit:" + confLimit);
            if (!TextUtils.isEmpty(confLimit)) {
                try {
                    StringBuilder jumpUrlBuilder = new StringBuilder();
                    jumpUrlBuilder.append("&confLimit=").append(confLimit);
                    // The whole "&confLimit=..." fragment is URL-encoded before it is appended. It
                    // therefore continues the encoded page parameter at the end of the URL instead
                    // of becoming a separate top-level query parameter.
                    url = url + URLEncoder.encode(jumpUrlBuilder.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    DDLog.a(TAG, "add commerceJumpurl error", e);
                }
            }
        }

        // mainTask=true is added at the top level, after any confLimit suffix.
        final Uri uri = Uri.parse(UrlUtil.addParam(url, "mainTask", "true"));

        launchResult(uri, extras);
    }

    private void launchResult(final Uri uri, final Bundle extras) {
        ActivityResumeRunner runner = ActivityResumeRunner.getInstance();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                MainModuleUtils.navigateFromUrlInternally2(currentActivity(), uri, extras);
            }
        };
        // currentActivity() is looked up when the runnable runs, not when it is scheduled.
        runner.runWhenActivityReady(r, RESULT_TIMEOUT_MS);
    }

    private void scheduleResultCheck(final IConfSession session) {
        ThreadDispatcher.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity is looked up one second after the state change, when the runnable
                // runs.
                SessionErrorDialog.show27(currentActivity(), session);
            }
        }, 1000);
    }

    // Posts itself on creation and runs onDelayed() at most once.
    abstract static class DelayedRunnable implements Runnable {
        /**
         * Set only after onDelayed returns, so later calls to run do nothing.
         */
        private boolean done;

        public DelayedRunnable(long millis) {
            ThreadDispatcher.getMainHandler().postDelayed(this, millis);
        }

        @Override
        public final void run() {
            if (done) {
                return;
            }
            onDelayed();
            done = true;
        }

        protected abstract void onDelayed();
    }
}
