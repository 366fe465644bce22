/*
 * Drives the cloud-recording entry of the conference menu. It decides whether the entry is shown
 * and enabled, and builds its title, subtitle and color from the session's recording state. A
 * click becomes a start, a stop or a request to record. The raw config loaded in the constructor
 * feeds isCloudRecordAvailable, which isEnabled reads only when the taurus code flag is on. Clicks
 * branch on GrayFeatures.isCloudRecordEnabled: with it, only the host starts or stops directly and
 * other members send a permission request; without it, RecordService is called directly after a
 * permission check.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.record.RecordService;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.Collections;

/**
 * 云录制菜单
 */
@RegisterContainer("tele_conf_cloud_record_menu")
public class CloudRecordMenu extends BizFunctionFeature implements RawConfigAware {
    /**
     * Tag for the log lines written by requestCloudRecord.
     */
    private final String menuName = "CloudRecordMenu";


    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    /**
     * Stays null when no config provider existed at construction and setRawConfig was never
     * called; isCloudRecordAvailable then returns null.
     */
    private RawConfig rawConfig;
    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    public CloudRecordMenu() {
        // Looks the config up under the same key the class is registered with, so the container
        // and its config stay paired.
        this.rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getConfig("tele_conf_cloud_record_menu");
    }

    @Slot(description = "", defaultValue = SlotDefaultValue.EMPTY, value = "isCloudRecordAvailable")
    public Boolean isCloudRecordAvailable() {
        // Tri-state result: null when there is no config, otherwise the configured boolean, with
        // ConfigReader.defaultValueOf(this) used when the key is absent.
        return this.rawConfig == null ? null : this.rawConfig.getBoolean("isCloudRecordAvailable", ConfigReader.defaultValueOf(this));
    }

    @Override
    public boolean isHidden(IConfSession session) {
        // The entry is hidden whenever ConfUtils3.isCloudRecordOn reports false for the
        // session.
        return !ConfUtils3.isCloudRecordOn(session);
    }

    @Override
    public boolean isEnabled(IConfSession confSession) {
        // The config can only veto. An explicit false disables the entry, while null or true falls
        // through to the business-function check. With the taurus flag off the config is ignored
        // entirely.
        if (ConferenceFeatureFlags.isEnableTaurusCode()) {
            Boolean isCloudRecordAvailable = isCloudRecordAvailable();
            if (isCloudRecordAvailable != null && !isCloudRecordAvailable) {
                return false;
            }
        }

        return ConfBizUtils.isFunctionAvailable(confSession, getBizFunction());
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        ConfMenuItem.Builder builder = new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.CloudRecord)
                .setTitle(R.string.TL_record_24);
        // Under the gray cloud-record control, non-hosts see a request-to-record subtitle, because
        // their click sends a request instead of recording.
        if (GrayFeatures.isCloudRecordEnabled(confSession) && !ConfUtils3.isHostOfSession(confSession, true)) {
            builder.setSubtitle(R.string.dt_conf_cloud_record_request_record);
        } else {
            builder.setSubtitle(R.string.dt_conf_cloud_record);
        }

        RecordService rs = confSession.getComponent(RecordService.class);
        // While a recording runs, the title, color and subtitle chosen above are overwritten.
        // Example: another participant started the recording and self is not host, so recorderUid
        // differs from self's uid and the subtitle becomes the host-recording tip instead of the
        // stop action.
        if (rs != null && rs.getRecordState().state == RecordService.CloudRecordState.Recording) {
            // 录制中
            boolean isRecordingByMe = TextUtils.equals(confSession.getSelf().getUid(), rs.getRecordState().recorderUid);
            builder.setTitle(R.string.TL_record_stop_24)
                    .setIcon(R.color.ui_theme_danger1_color)
                    .setSubtitle(isRecordingByMe || ConfUtils3.isHostOfSession(confSession, true) ?
                            R.string.df_conf_stop_cloud_record : R.string.dt_mozi_host_recording_screen_tip);
        }

        // Business-function items are added last, after every title and subtitle choice has been
        // made.
        addBizFunctionItems(confSession, builder);
        return builder.build();
    }

    @Override
    public void onClick(final IConfSession session, final Context context, BaseInflatedView.InitContext initContext) {
        // A function the publish manager does not allow never reaches the recording logic; the
        // function alert is shown instead.
        if (!session.getPublishManager().isFunctionEnabled(getBizFunction().getKey())) {
            ConfBizUtils.queryAndShowAlert(initContext.getConfSession(), initContext.getContext(), getBizFunction());
            return;
        }

        RecordService rs = session.getComponent(RecordService.class);
        // Read once, so the stop and start branches apply the same control mode for this click.
        final boolean control = GrayFeatures.isCloudRecordEnabled(session);
        // Without a RecordService component the click does nothing beyond the checks above.
        if (rs != null) {
            CloudRecordHelper recordHelper = new CloudRecordHelper();
            // The helper's permission check runs only outside the gray control, and a true result
            // ends the click here.
            if (!control && recordHelper.checkRecordPermission(rs, session)) {
                return;
            }
            if (rs.getRecordState().state == RecordService.CloudRecordState.Recording) {
                // 点击了停止录制
                ClickReporter.reportClick("endRecord");
                // Under control only the host may stop; everyone else gets a toast and no dialog.
                if (control && !ConfUtils3.isHostOfSession(session, true)) {
                    ToastProvider.getProvider().show(R.string.dt_conf_cloud_record_only_host_stop);
                    return;
                }
                final String message = recordHelper.getRecordControlMessage(rs, session);
                // Stopping needs confirmation. Confirming reports the click and stops the recording (abort),
                // while declining only reports that recording continues. The context must be an
                // Activity for this cast.
                ConfUtils3.showCloudRecordControlDialog((Activity) context, message, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        ClickReporter.reportClick("endCloudRecordConfirm");
                        // abort is the service's stop (stopRecord starts again, as the abort
                        // dialog's reopen uses it).
                        rs.abort();
                    }

                    @Override
                    public void onFailure(CallResult callResult) {
                        ClickReporter.reportClick("continueCloudRecordConfirm");
                    }
                });
            } else {
                // 点击了开始录制
                ClickReporter.reportClick("openCloudRecord");
                // Under control a non-host cannot start recording. They may only ask, and only
                // when the session allows record requests.
                if (control && !ConfUtils3.isHostOfSession(session, true)) {
                    if (!ConfUtils3.isCloudRecordRequestEnabled(session)) {
                        ToastProvider.getProvider().show(R.string.dt_conf_cloud_record_request_forbidden);
                        return;
                    }
                    ConfUtils3.showCloudRecordRequestDialog((Activity) context, new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object object) {
                            ToastProvider.getProvider().show(R.string.dt_conf_cloud_record_send_request_tip);
                            requestCloudRecord(session);
                        }

                        @Override
                        public void onFailure(CallResult callResult) {
                        }
                    });
                } else if (control) {
                    // A host under control starts through CloudRecordManager. create may return
                    // null, and then nothing starts.
                    CloudRecordManager manager = CloudRecordManager.create(session);
                    if (manager != null) {
                        manager.startCloudRecord(null);
                    }
                } else {
                    // Without control the recording is started directly on the service.
                    rs.start(null, null);
                }
            }
        }
    }

    /**
     * Sends the permission request as a header message through UserAgentService. The result is
     * only logged, apart from one failure code.
     */
    private void requestCloudRecord(final IConfSession session) {
        UserAgentService agent = session.getComponent(UserAgentService.class);
        // With no agent component the request is dropped, and only this log line records it.
        if (agent == null) {
            ConfLogger.info(menuName, "requestCloudRecord permission ");
        } else {
            ResultCallback<Object> callback = new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    ConfLogger.info(menuName, "requestCloudRecord success");
                }

                @Override
                public void onFailure(CallResult callResult) {
                    ConfLogger.info(menuName, "requestCloudRecord failure " + CallResult.toText(callResult));
                    // Only a failure whose code text is exactly "50440" opens the low-version
                    // dialog on the foreground activity; a null result or any other code is just
                    // logged.
                    if (callResult != null && "50440".equals((callResult.getCodeText()))) {
                        ConfUtils3.showCloudRecordLowVersionDialog(TeleConfTools.getForegroundActivity());
                    }
                }
            };
            // The header list holds the single entry cloud_record_permission, and the remaining
            // arguments are false and null.
            agent.sendWithHeaders(Collections.singletonList("cloud_record_permission"), false, null, callback);
        }
    }

    @Override
    ConfBizFunction getBizFunction() {
        // This function key drives the publish-manager check in onClick and the availability check
        // in isEnabled.
        return ConfBizFunction.CloudRecord;
    }
}
