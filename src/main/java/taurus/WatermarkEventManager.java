/*
 * Connects a conference session to a named mini-app message channel for the watermark feature.
 * bind stores the session and looks up the channel, and subscribe then registers for session state
 * changes and three event types. handleEvent sends toggle requests through ConfWatermarkHelper on
 * the main handler. It passes page-dispose events to an optional PageFinishListener and shows a
 * privilege prompt on the foreground activity for upgrade events. When the page is disposed or the
 * conference ends, the manager unsubscribes itself. On end it may also publish a finish-page event
 * back on the channel, unless the watermark page is shown as a fragment (the lazily read
 * watermarkEnabled flag), which is dismissed through the PageFinishListener instead.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;

public class WatermarkEventManager extends SessionExtra implements IConfSession.StateListener, IUniSubscriber {

    /**
     * 通道名称
     */
    public static final String CHANNEL_NAME = "dt_watermark_channel";

    /**
     * 开启/关闭水印
     */
    public static final String TOGGLE_WATERMARK_TYPE = "type_toggle_watermark";

    /**
     * 管理页面销毁
     */
    public static final String PAGE_DISPOSE_TYPE = "type_page_dispose";

    /**
     * 会议水印特权升级
     */
    public static final String PRIVILEGE_UPGRADE_TYPE = "type_privilege_upgrade";

    /**
     * 关闭页面事件
     */
    public static final String FINISH_PAGE_EVENT = "dt_method_finish_page_event";

    /**
     * 水印开关状态
     */
    public static final String KEY_WATERMARK_CHECKED = "key_watermark_checked";

    private IConfSession session;
    private IUniqueChannel channel;
    private PageFinishListener pageFinishListener;

    public static final String TAG = "WatermarkEventManager";

    /**
     * Returns the instance that SessionExtra.getExtra keeps for this session.
     */
    public static WatermarkEventManager of(IConfSession session) {
        return getExtra(session, WatermarkEventManager.class);
    }

    @Override
    protected void bind(IConfSession session) {
        super.bind(session);
        this.session = session;
        this.channel = LightAppUtils.getUniqueChannel2(CHANNEL_NAME);
    }

    /**
     * Computed on the first getValue and reused afterwards, so page-dispose and conference-end
     * handling see the same value.
     */
    private final Lazy<Boolean> watermarkEnabled = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            return ConferenceFeatureFlags.isWatermarkChangeToFragmentEnable();
        }
    });

    /**
     * 订阅频道消息
     */
    public void subscribe() {
        // Registers both listeners; calling it before bind dereferences a null session.
        session.addStateListener(this);

        if (channel != null) {
            channel.subscribe(TOGGLE_WATERMARK_TYPE, false, this);
            channel.subscribe(PAGE_DISPOSE_TYPE, false, this);
            channel.subscribe(PRIVILEGE_UPGRADE_TYPE, false, this);
        }
    }

    public void unsubscribe() {
        session.removeStateListener(this);

        if (channel != null) {
            channel.unsubscribe(TOGGLE_WATERMARK_TYPE, this);
            channel.unsubscribe(PAGE_DISPOSE_TYPE, this);
            channel.unsubscribe(PRIVILEGE_UPGRADE_TYPE, this);
        }
    }

    public void setPageFinishListener(PageFinishListener pageFinishListener) {
        this.pageFinishListener = pageFinishListener;
    }

    @Override
    public void handleEvent(String channel, String type, boolean flag, String extra, JSONObject params) {
        // Drops events from other channels and events with an empty type; unknown types fall
        // through the switch with no action.
        if (!CHANNEL_NAME.equals(channel) || TextUtils.isEmpty(type)) {
            return;
        }
        Logger6.log(TAG, "receive eventName is : " + type, new Object[0]);
        switch (type) {
        case TOGGLE_WATERMARK_TYPE:
            handleToggleWatermark(params);
            break;
        case PAGE_DISPOSE_TYPE:
            // The listener is told only when watermarkEnabled is true, but unsubscribe runs either
            // way, so no further channel or state events arrive after a dispose.
            if (watermarkEnabled.getValue()) {
                if (pageFinishListener != null) {
                    pageFinishListener.onPageFinish();
                }
            }
            unsubscribe();
            break;
        case PRIVILEGE_UPGRADE_TYPE:
            // The prompt is posted to the main thread, and the foreground activity and privilege
            // action are read only when the runnable runs.
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ConfBizUtils.showPrivilegeAction(
                            ActivityHolder.getForegroundActivity(),
                            ConfBizUtils.getPrivilegeAction(session),
                            ConfBizFunction.Watermark.getChannel());
                }
            });
            break;
        }
    }

    /**
     * A request without params, or without the checked key (getBoolean then yields null), is
     * ignored rather than treated as false.
     */
    private void handleToggleWatermark(JSONObject params) {
        if (params == null) {
            return;
        }

        Boolean enable = params.getBoolean(KEY_WATERMARK_CHECKED);
        if (enable == null) {
            return;
        }

        toggleWatermark(ConvertUtil2.toBoolean(enable));
    }

    private void toggleWatermark(final boolean enable) {
        // The ended check is made when the request arrives, not when the posted runnable later
        // runs.
        if (session == null || session.getState() == IConfSession.ConfState.Ended) {
            Logger6.log(TAG, "toggleWatermark, conf is end", new Object[0]);
            return;
        }

        // The runnable reads the session field at run time, and applyWatermark null-checks it
        // again.
        MainHandler2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                applyWatermark(session, enable);
            }
        });
    }

    /**
     * 开关水印
     */
    private void applyWatermark(IConfSession session, final boolean enable) {
        if (session == null) {
            return;
        }

        // Success shows the enabled or disabled tip chosen by the captured flag; failure is only
        // logged and no toast appears.
        ConfWatermarkHelper.toggleWatermark(session, enable, 2, new Callback3<Object>() {
            @Override
            public void onSuccess3(Object result) {
                Logger6.log(TAG, "toggle watermark success", new Object[0]);
                ConfToast.getInstance().setMode(enable ? AppResources4.StringIds.df_conf_watermark_enabled_tips : AppResources4.StringIds.df_conf_watermark_disabled_tips);
            }

            @Override
            public void onFailure(CallResult failure) {
                Logger6.log(TAG, "toggle watermark failed: " + failure, new Object[0]);
            }
        });
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        // Acts only on a transition into Ended. When watermarkEnabled is false, it publishes
        // FINISH_PAGE_EVENT with key_conf_end set to "1". In both cases it then unsubscribes.
        if (newState == IConfSession.ConfState.Ended) {
            if (!watermarkEnabled.getValue()) {
                JSONObject args = new JSONObject();
                args.put("key_conf_end", "1");

                if (channel != null) {
                    channel.publish(FINISH_PAGE_EVENT, false, args);
                }
            }

            unsubscribe();
        }
    }

    /**
     * Set through setPageFinishListener and called only from the page-dispose branch.
     */
    public interface PageFinishListener {

        void onPageFinish();
    }
}
