/*
 * The home screen's own guide (GuideService, registered by LauncherApplication): it keeps the
 * latest guide notice pushed on the guide topic (GuideNoticePushHandler posts it to NoticeCenter
 * as event 1003) in preferences, and the home screen's pop-up stage shows it once, as a dialog
 * with its title and text, over the home screen. A guide with neither shows nothing.
 */
package taurus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.idl.GuideObject;

public class GuideServiceImpl implements GuideService, ListenerRegistry.BundleListener {

    /** The event id under which GuideNoticePushHandler posts guide notices. */
    static final int EVENT_GUIDE_NOTICE = 1003;
    private static final String PREFS = "guide_notice";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    private final Context context;

    public GuideServiceImpl(Context context) {
        this.context = context.getApplicationContext();
        NoticeCenter.getInstance().addListener(this);
    }

    @Override
    public void onBundleEvent(ListenerRegistry.BundleEvent event) {
        if (event == null || event.type != EVENT_GUIDE_NOTICE || !(event.data instanceof GuideObject)) {
            return;
        }
        GuideObject guide = (GuideObject) event.data;
        if (TextUtils.isEmpty(guide.title) && TextUtils.isEmpty(guide.content)) {
            return;
        }
        // A newer guide takes the place of one not shown yet.
        prefs().edit().putString(KEY_TITLE, guide.title).putString(KEY_CONTENT, guide.content).apply();
    }

    @Override
    public void show(Activity activity) {
        SharedPreferences prefs = prefs();
        String title = prefs.getString(KEY_TITLE, null);
        String content = prefs.getString(KEY_CONTENT, null);
        if ((TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) || activity == null || activity.isFinishing()) {
            return;
        }
        prefs.edit().remove(KEY_TITLE).remove(KEY_CONTENT).apply();
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
