/*
 * Shows one closable promotional image banner, fed either from a JSON cache kept in ConfSettings
 * or from the getAdvertisement RPC. loadAd reads the cache and uses its interval fields to decide
 * whether to stay silent, show the cached ad or ask the server. A usable response is written back
 * through updateCache and then shown by showBanner. Clicking the image opens the action URL in a
 * web view. Clicking close hides the view and stores the close time through recordClose, which the
 * next loadAd checks against closedInterval. All stored and compared times are whole seconds from
 * getCurrentTimestampSeconds.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.teleconf.sdk.idl.model.AdRequestModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdResponseModel;
import com.alibaba.android.teleconf.sdk.idl.service.CallAdminIService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.HashMap;
import java.util.Map;

import taurus.ConfSettings;
import taurus.ConferenceFeatureFlags;
import taurus.ImageUrlResizer;
import taurus.LightAppUtils;
import taurus.Logger6;
import taurus.ResourceIds4;
import taurus.RpcCallback;
import taurus.Tracker2;

public class RecordHeaderConfAdBanner extends FrameLayout {
    public static final String TAG = "RecordHeaderConfAdBanner";

    /**
     * Field names in the cached JSON. The two UT keys are also the only key in the tracking maps
     * sent on exposure and click.
     */
    private static final String KEY_PIC_URL = "picUrl";
    private static final String KEY_ACTION_URL = "actionUrl";
    private static final String KEY_EXPO_UT_PARAMS = "expoUTParams";
    private static final String KEY_CLICK_UT_PARAMS = "clickUTParams";
    private static final String KEY_NORMAL_INTERVAL = "normalInterval";
    private static final String KEY_CLOSED_INTERVAL = "closedInterval";
    private static final String KEY_CLOSE_TIMESTAMP = "closeTimestamp";
    private static final String KEY_LAST_REQUEST_TIME = "lastRequestTime";

    private ImageView bannerImage;
    private IconFontTextView closeButton;
    /**
     * Read once at construction from the feature flag. It selects the clock used by
     * getCurrentTimestampSeconds.
     */
    private boolean wallClockEnabled;
    /**
     * Resolved URL of the picture currently shown. showBanner uses it to skip reloading and
     * re-tracking the same picture.
     */
    private String displayedPicUrl;

    public RecordHeaderConfAdBanner(Context context) {
        this(context, null);
    }

    public RecordHeaderConfAdBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordHeaderConfAdBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View child = LayoutInflater.from(context).inflate(ResourceIds4.layout.layout_record_header_conf_ad_banner, this);
        bannerImage = (ImageView) child.findViewById(ResourceIds4.id.video_home_banner);
        closeButton = (IconFontTextView) child.findViewById(ResourceIds4.id.video_home_banner_close);
        wallClockEnabled = ConferenceFeatureFlags.isFixConfHomeBanner();
    }

    public void loadAd() {
        // fastjson returns null when nothing has been stored yet, and in that case the RPC is
        // always made.
        final JSONObject adBanner = JSON.parseObject(ConfSettings.getConfHomeAdBanner());
        if (adBanner != null) {
            String picUrl = adBanner.getString(KEY_PIC_URL);
            String actionUrl = adBanner.getString(KEY_ACTION_URL);
            String expoUTParams = adBanner.getString(KEY_EXPO_UT_PARAMS);
            String clickUTParams = adBanner.getString(KEY_CLICK_UT_PARAMS);
            // Intervals are compared directly against the second-based timestamps below. A missing
            // field disables its own check.
            Integer normalInterval = adBanner.getInteger(KEY_NORMAL_INTERVAL);
            Integer closedInterval = adBanner.getInteger(KEY_CLOSED_INTERVAL);
            Long lastRequestTime = adBanner.getLong(KEY_LAST_REQUEST_TIME);
            Long lastClosedTime = adBanner.getLong(KEY_CLOSE_TIMESTAMP);
            long currentTime = this.getCurrentTimestampSeconds();
            // A recent close means no request and no banner. Example: closedInterval=3600, closed
            // at 1000, now 2000; 2000-1000=1000 is less than 3600, so the method returns.
            if (closedInterval != null && lastClosedTime != null && currentTime - lastClosedTime < closedInterval) {
                Logger6.log(TAG, "init cancel request: less than closed interval " + "closedInterval=" + closedInterval + " lastClosedTime=" + lastClosedTime + " currentTime=" + currentTime);
                return;
            }
            // Within normalInterval of the last stored request, the cached ad is shown instead of
            // asking again. After a close, recordClose stores lastRequestTime 0, so once the close
            // window ends this check normally fails and a fresh request follows.
            if (normalInterval != null && lastRequestTime != null && currentTime - lastRequestTime < normalInterval) {
                Logger6.log(TAG, "init cancel request: less than normal interval " + "normalInterval=" + normalInterval + " lastRequestTime=" + lastRequestTime + " currentTime=" + currentTime);
                this.showBanner(picUrl, actionUrl, expoUTParams, clickUTParams);
                return;
            }
        } else {
            Logger6.log(TAG, "init no cached result");
        }
        // Effectively-final copy for the anonymous callback. It may be null, which updateCache
        // handles.
        final JSONObject finalAdBanner = adBanner;
        ServiceFactory.get(CallAdminIService.class).getAdvertisement(new AdRequestModel(), new RpcCallback<AdResponseModel>() {
            @Override
            public void onResult(AdResponseModel result) {
                // A disabled ad hides the view but leaves the cache as it was, so the same expired
                // cache leads to another request next time.
                if (!result.enable) {
                    Logger6.log(TAG, "getAdvertisement success disabled");
                    RecordHeaderConfAdBanner.this.setVisibility(GONE);
                } else if (TextUtils.isEmpty(result.picUri) || TextUtils.isEmpty(result.actUri)) {
                    Logger6.log(TAG, "getAdvertisement success picUri or actUri empty");
                } else {
                    // The cache is written before showing, so the next loadAd can reuse this ad
                    // within normalInterval.
                    updateCache(finalAdBanner, result);
                    showBanner(result.picUri, result.actUri, result.expoUTParams, result.clickUTParams);
                }
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable exception) {
                // A failure only logs; the view keeps its state and the cache is unchanged.
                Logger6.log(TAG, "getAdvertisement failed: " + reason);
            }
        });
    }

    private void showBanner(String picUrl, final String actionUrl, String expoUtParams, final String clickUtParams) {
        try {
            // The picture value goes through MediaIdManager before loading. A
            // MediaIdEncodingException jumps to the catch below, so nothing is shown or tracked.
            String picUri = MediaIdManager.convertToUrl(picUrl);
            // For the picture already displayed, nothing is reloaded, exposure is not tracked
            // again and the listeners stay as they were.
            if (picUri == null || (picUri.equals(displayedPicUrl) && getVisibility() == VISIBLE)) {
                Logger6.log(TAG, "showBanner picUrl is null or the same as displaying banner");
                return;
            }
            displayedPicUrl = picUri;
            setVisibility(VISIBLE);
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(bannerImage, picUri, null);
            // Exposure is tracked once per newly displayed picture, and only when the ad carries
            // expoUTParams.
            if (!TextUtils.isEmpty(expoUtParams)) {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_EXPO_UT_PARAMS, expoUtParams);
                Tracker2.getInstance().exposureManual("Page_Meetings_HomeV2", "Page_Meetings_Home_Ad", params);
            }
            // One listener serves both views and branches on which one was clicked. actionUrl and
            // clickUtParams are captured from this call, so a later showBanner with a new picture
            // replaces them.
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == bannerImage) {
                        Logger6.log(TAG, "click banner");
                        if (!TextUtils.isEmpty(clickUtParams)) {
                            Map<String, String> params = new HashMap<>();
                            params.put(KEY_CLICK_UT_PARAMS, clickUtParams);
                            Tracker2.getInstance().uploadClickPropsWithSpmD("clickAdBanner", params);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", actionUrl);
                        LightAppUtils.navToCommonWebView2(RecordHeaderConfAdBanner.this.getContext(), bundle);
                    } else if (view == closeButton) {
                        Logger6.log(TAG, "click close");
                        RecordHeaderConfAdBanner.this.setVisibility(GONE);
                        RecordHeaderConfAdBanner.this.recordClose();
                    }

                }
            };
            bannerImage.setOnClickListener(onClickListener);
            closeButton.setOnClickListener(onClickListener);
        } catch (MediaIdEncodingException e) {
            Logger6.log(TAG, "getAdvertisement decode error: " + e.getMessage());
        }
    }

    private String buildThumbnailUrl(String picUrl) {
        return ImageUrlResizer.getInstance().resize(picUrl, 900, 150, true);
    }

    /**
     * Overwrites every cached field with the response, creating the object when there was no
     * cache. closeTimestamp is reset to 0 and lastRequestTime is set to now, which starts a new
     * normalInterval window.
     */
    private void updateCache(JSONObject adBanner, AdResponseModel adBannerModel) {
        if (adBanner == null) {
            adBanner = new JSONObject();
        }
        Logger6.log(TAG, "updateCache normalInterval=" + adBannerModel.normalInterval + " closeInterval=" + adBannerModel.closeInterval);
        adBanner.put(KEY_PIC_URL, adBannerModel.picUri);
        adBanner.put(KEY_ACTION_URL, adBannerModel.actUri);
        adBanner.put(KEY_EXPO_UT_PARAMS, adBannerModel.expoUTParams);
        adBanner.put(KEY_CLICK_UT_PARAMS, adBannerModel.clickUTParams);
        adBanner.put(KEY_NORMAL_INTERVAL, adBannerModel.normalInterval);
        adBanner.put(KEY_CLOSED_INTERVAL, adBannerModel.closeInterval);
        adBanner.put(KEY_CLOSE_TIMESTAMP, 0);
        adBanner.put(KEY_LAST_REQUEST_TIME, this.getCurrentTimestampSeconds());
        ConfSettings.setConfHomeAdBanner(adBanner.toString());
    }

    /**
     * Re-reads the stored JSON instead of reusing loadAd's object, so the latest fields written by
     * updateCache are kept and only the two timestamps change.
     */
    private void recordClose() {
        JSONObject adBanner = JSON.parseObject(ConfSettings.getConfHomeAdBanner());
        if (adBanner == null) {
            adBanner = new JSONObject();
        }
        adBanner.put(KEY_CLOSE_TIMESTAMP, this.getCurrentTimestampSeconds());
        // Zeroing lastRequestTime makes the normalInterval check fail after the close window ends,
        // which forces a new request instead of re-showing the cached ad.
        adBanner.put(KEY_LAST_REQUEST_TIME, 0);
        ConfSettings.setConfHomeAdBanner(adBanner.toString());
    }

    // Wall clock when the flag is on, otherwise time since boot.
    private long getCurrentTimestampSeconds() {
        // Both branches truncate to whole seconds by integer division; for example, 12999 ms
        // becomes 12.
        if (!wallClockEnabled) {
            return SystemClock.elapsedRealtime() / 1000L;
        }
        return System.currentTimeMillis() / 1000L;
    }
}
