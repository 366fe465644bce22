/*
 * Reports, as a tracker event, whether an incoming call rang after it started. start records the
 * call details with an error result and schedules an upload one minute later. reportSuccess
 * cancels that upload and sends a success event at once instead. Events are sent only when the
 * account is logged in and the saved upload preference is true, but a ring within 15 seconds of
 * the begin time turns that preference on.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 来电响铃上报
 */
public class CallRingReporter {

    /**
     * One minute: how long start waits before sending the error result if no ring is reported.
     */
    private final static long REPORT_DELAY_MS = 1000 * 60;
    private final static String SERVICE_NUMBER = "055500000000";

    public final static String CATEGORY_CONF = "conf";
    public final static String CATEGORY_TELE = "tele";

    public final static String RESULT_SUCCESS = "success";
    public final static String RESULT_ERROR = "error";

    /**
     * Every field is stored as a label prefix plus its value, for example "biz_type:" followed by
     * the given biz type, so each map entry is self-labelled.
     */
    private final static String INCOMING_NUMBER_PREFIX = "incoming_call_number:";
    private final static String BEGIN_TIME_PREFIX = "call_begin_time:";
    private final static String RING_TIME_PREFIX = "call_ring_time:";
    private final static String BIZ_TYPE_PREFIX = "biz_type:";
    private final static String UNIQ_KEY_PREFIX = "uniq_key:";
    private final static String DEV_PREFIX = "dev:";

    private final static String CALLER_UID_PREFIX = "caller_uid:";
    private final static String CALLER_MOBILE_PREFIX = "caller_mobile:";

    private final static String RESULT_PREFIX = "result:";

    private static CallRingReporter instance;

    private long callBeginMillis;

    private String beginTime;
    private String ringTime;
    private String phoneNumber;
    private String bizType;
    private String uniqKey;
    private String dev;

    private String callerUid;
    private String callerMobile;

    private String result;

    /**
     * True from start until an upload is sent or cancelled. While it is false, reportSuccess sends
     * nothing, so a ring after the timed upload or after cancel is not reported a second time.
     */
    boolean uploading = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            boolean canUpload = PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), "pref_key_can_upload");
            if (AppContextHolder.getInstance().getAccount().isLoggedIn() && canUpload) {
                Map<String, String> map = new HashMap<String, String>();

                map.put("mPhoneNumber", phoneNumber);
                map.put("mBeginTime", beginTime);
                map.put("mRingTime", ringTime);
                map.put("mBizType", bizType);
                map.put("mUinqKey", uniqKey);
                map.put("mDev", dev);
                map.put("mCallerUid", callerUid);
                map.put("mCallerMobile", callerMobile);
                map.put("mResult", result);
                Tracker2.getInstance().ctrlClicked(null, "meeting_phone_ring", map);
            }
            uploading = false;
        }
    };

    private CallRingReporter() {

    }

    public static CallRingReporter getInstance() {
        if (instance == null) {
            synchronized (CallRingReporter.class) {
                if (instance == null) {
                    instance = new CallRingReporter();
                }
            }
        }
        return instance;
    }

    public void reportSuccess() {
        result = RESULT_PREFIX + RESULT_SUCCESS;
        ringTime = RING_TIME_PREFIX + System.currentTimeMillis();

        // Milliseconds from the begin time passed to start until this ring; a begin at 1000 and a
        // ring at 13000 give 12000, under the 15000 limit.
        long loginTime = System.currentTimeMillis() - callBeginMillis;
        AppContextHolder.getInstance().getAccount().isLoggedIn();

        // Removing the timed task first keeps the error event from firing after the success event.
        handler.removeCallbacks(uploadTask);

        if (uploading && AppContextHolder.getInstance().getAccount().isLoggedIn()) {

            boolean canUpload = PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), "pref_key_can_upload");
            // A ring within 15 seconds saves the preference as true, which allows uploads for this
            // call and later ones.
            if (!canUpload && loginTime < 15000) {
                canUpload = true;

                //15S内响铃则开启上报
                PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), "pref_key_can_upload", true);
            }

            if (canUpload) {
                Map<String, String> map = new HashMap<String, String>();

                map.put("mPhoneNumber", phoneNumber);
                map.put("mBeginTime", beginTime);
                map.put("mRingTime", ringTime);
                map.put("mBizType", bizType);
                map.put("mUinqKey", uniqKey);
                map.put("mDev", dev);

                map.put("mCallerUid", callerUid);
                map.put("mCallerMobile", callerMobile);
                map.put("mResult", result);
                Tracker2.getInstance().ctrlClicked(null, "meeting_phone_ring", map);
            }
            uploading = false;
        }
    }

    /**
     * 取消上报
     */
    public void cancelReport() {
        handler.removeCallbacks(uploadTask);
        uploading = false;
    }

    public void start(long beginTime, String uniqKey, String bizType) {
        callBeginMillis = beginTime;
        uploading = true;
        // ringTime holds only its prefix until reportSuccess adds the time, so a timed error event
        // carries a ring-time entry with no value after the label.
        this.ringTime = RING_TIME_PREFIX;
        this.result = RESULT_PREFIX + RESULT_ERROR;
        this.beginTime = BEGIN_TIME_PREFIX + String.valueOf(beginTime);
        this.uniqKey = UNIQ_KEY_PREFIX + uniqKey;
        this.bizType = BIZ_TYPE_PREFIX + bizType;
        this.phoneNumber = INCOMING_NUMBER_PREFIX + SERVICE_NUMBER;
        this.dev = DEV_PREFIX + Build.getMODEL();

        this.callerUid = CALLER_UID_PREFIX + AppContextHolder.getInstance().getAccount().getUid();
        // Without a profile extension, the caller mobile entry is just the bare prefix.
        if (ContactUtils.getCurrentUserProfileExtension() != null) {
            this.callerMobile = CALLER_MOBILE_PREFIX + ContactUtils.getCurrentUserProfileExtension().mobile;
        } else {
            this.callerMobile = CALLER_MOBILE_PREFIX;
        }

        handler.removeCallbacks(uploadTask);
        handler.postDelayed(uploadTask, REPORT_DELAY_MS);
    }
}
