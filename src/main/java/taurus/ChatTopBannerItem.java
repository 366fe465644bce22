/*
 * Builds a dismissible banner view whose text, target link and close-icon visibility all come from
 * FeatureConfig keys. The constructor inflates and configures the view once. Tapping the banner
 * opens the configured link through the main module's URL navigation. Tapping the right icon hides
 * the banner and records that it was closed.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class ChatTopBannerItem {

    private static final String TAG = "ChatTopBannerItem";

    /**
     * Written as true when the close icon is tapped; this class never reads it back.
     */
    public static final String PREF_KEY_TOP_BANNER_CLOSED = "pref_key_top_banner_closed";

    private Activity activity;
    private View view;

    private static final String KEY_CONTENT = "im_top_banner_content";
    private static final String KEY_LINK = "im_top_banner_link";
    private static final String KEY_HIDE_RIGHT_ICON = "im_top_banner_hide_right_icon";

    public ChatTopBannerItem(Activity activity) {
        this.activity = activity;
        view = LayoutInflater.from(this.activity).inflate(R.layout.im_conversation_top_banner, null);

        String content = getContent();
        // With no content, the view is still returned but stays GONE and gets no listeners, so
        // callers can add it unconditionally.
        if (TextUtils.isEmpty(content)) {
            TaurusLog2.logWarn(TAG, "content is empty");
            view.setVisibility(View.GONE);
            return;
        }
        TextView contentTv = view.findViewById(R.id.content);
        contentTv.setText(content);

        ImageView rightIcon = view.findViewById(R.id.img_right_icon);
        rightIcon.setVisibility(isRightIconHidden() ? View.GONE : View.VISIBLE);
        rightIcon.setOnClickListener(v -> onCloseClicked(v));
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> onBannerClicked(v));
    }

    private void onCloseClicked(View view) {
        // This hides only this instance's view. Whether later banners stay hidden depends on
        // whoever reads the saved flag.
        AnrFixManager.putBoolean(PREF_KEY_TOP_BANNER_CLOSED, true);
        this.view.setVisibility(View.GONE);
    }

    private void onBannerClicked(View view) {
        // The link is read at click time rather than at construction, so a config change made
        // after the view was built is picked up.
        String link = getLink();
        if (TextUtils.isEmpty(link)) {
            TaurusLog2.logWarn(TAG, "link url is empty");
            return;
        }
        // Navigation is skipped when ActivityUtils reports that the activity is no longer valid.
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        // A malformed link or a navigation failure is logged instead of escaping the click
        // handler.
        try {
            Uri uri = Uri.parse(link);
            MainModuleInterface.getInterfaceImpl().navigateFromUrl(activity, uri, (Intent) null);
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(TAG, "navigateFromUrl exception " + link, e);
        }
    }

    public View getView() {return view;}

    private String getContent() {
        return FeatureConfig.getString(KEY_CONTENT, "");
    }

    private String getLink() {
        return FeatureConfig.getString(KEY_LINK, "");
    }

    private boolean isRightIconHidden() {
        return FeatureConfig.getBoolean(KEY_HIDE_RIGHT_ICON, false);
    }
}
