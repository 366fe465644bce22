/*
 * Supplies the meeting-menu entry that opens a conference summary. Whether it shows depends on a
 * remotely configured boolean slot combined with a feature flag. The item uses fixed title and
 * subtitle resources. A click fetches a document for the conference asynchronously and opens the
 * returned title string as a web view URL. The raw config is looked up once at construction under
 * the container key and can be replaced later through setRawConfig.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer("tele_conf_summary_menu")
public class ConfSummaryMenu extends ConfFeatureBase implements RawConfigAware {

    /**
     * Null when the config manager singleton is absent; isSummaryAvailable then returns null and
     * the config gate in isEnabled has no effect.
     */
    private RawConfig mRawConfigProxy = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getContainerConfig("tele_conf_summary_menu");

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfigProxy = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return mRawConfigProxy;
    }

    @Slot(value = "isSummaryAvailable", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Boolean isSummaryAvailable() {
        // Returns null rather than false when no config is present, so callers can tell an unset
        // slot from an explicit false.
        return mRawConfigProxy == null ? null : mRawConfigProxy.getBoolean("isSummaryAvailable", ConfigReader.buildSlotContext(this));
    }

    @Override
    public boolean isEnabled(IConfSession session) {
        // The slot is consulted only while the taurus code flag is on, and only an explicit false
        // hides the entry. For example, slot null with the entry flag true gives enabled, and slot
        // false gives disabled whatever the entry flag says.
        if (ConferenceFeatureFlags.isEnableTaurusCode()) {
            Boolean isSummaryAvailable = isSummaryAvailable();
            if (isSummaryAvailable != null && !isSummaryAvailable) {
                return false;
            }
        }
        // Even when the slot is true, the summary entry flag still decides the final result.
        return ConferenceFeatureFlags.isEnableConfSummaryEntry();
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession session) {
        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.Summary)
                .setTitle(AppResources4.StringIds.TL_flash_meeting_24)
                .setSubtitle(AppResources4.StringIds.dt_flash_minutes_conf_summary)
                .build();

    }

    @Override
    public void onClick(IConfSession session, final Context context, BaseInflatedView.InitContext callback) {

        // The result arrives through the callback, so onClick returns before anything opens; the
        // InitContext argument is not used here.
        new ConfDocumentUrlFetcherImpl().fetchConfDocumentUrl(session.getConfId(), new LoadCallback<FlashMinutesTextInfo>() {
            @Override
            public void onLoadSuccess(FlashMinutesTextInfo o) {
                openSummary(o);
            }

            public void openSummary(FlashMinutesTextInfo o) {
                // The title field is what gets passed as the URL; a null response or an empty
                // title only logs and opens nothing.
                if(o == null || TextUtils.isEmpty(o.getTitle())){
                    DebugLog2.log("ConfSummarySettingItemView", "getConfDocUrl url is null");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", o.getTitle());
                LightAppUtils.navToCommonWebView2(context, bundle);
            }

            @Override
            public void onException(String code, String msg, Throwable throwable) {
                // Failures are only logged, and the user sees no message.
                DebugLog2.log("ConfSummarySettingItemView", "code:" + code + "reason:" + msg);
            }
        });
    }
}
