/*
 * Reports virtual-background init results and usage. When the session's virtual-background gray
 * key is on, setSession registers a listener on VirtualBgApi. That listener commits each init
 * result to VbInitMonitor and reports a success or failure click event carrying the message.
 * markReady removes the listener, so init results that arrive after it go unreported. onStart
 * reports the chosen background name once, together with whether it is anything other than NONE.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;
import com.selrovel.protocol.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 虚拟背景初始化及使用情况的埋点
 */
public class VirtualBackgroundStatisticBehavior extends BaseConfBehavior {
  private static final String TAG = "VB_STATIC";
  /**
   * Keeps onStart reporting to once per instance, even if onStart runs more than once.
   */
  private boolean reported = false;
  private IConfSession confSession;
  private VbInitListener listener;

  @Override
  public void setSession(IConfSession session) {
    super.setSession(session);
    this.confSession = session;
    // The session must be non-null here, because getSessionConfig is called on it directly.
    if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_VIRTUAL_BACKGROUND_ENABLED)) {
      VirtualBgApi virtualBgApi = confSession.getComponent(VirtualBgApi.class);
      if (virtualBgApi != null) {
        listener = new VbInitListener() {
          @Override
          public void onInitResult(boolean result, String msg) {
            if (!result) {
              // The monitor receives 1 for a failed init and 0 for a successful one.
              VbInitMonitor.commitInitError(1, msg);
              Map<String, String> extraMap = new HashMap<>();
              // The msg key is left out of the map when the message is empty.
              if (!TextUtils.isEmpty(msg)) {
                extraMap.put("msg", msg);
              }
              ClickReporter.reportClickWithProps("vb_init_behavior_fail", extraMap);
            } else {
              VbInitMonitor.commitInitError(0, msg);
              Map<String, String> extraMap = new HashMap<>();
              if (!TextUtils.isEmpty(msg)) {
                extraMap.put("msg", msg);
              }
              ClickReporter.reportClickWithProps("vb_init_behavior_success", extraMap);
            }
            DDLog.d("VBStatistic",
                StringUtils.getAppendString("VBStatistic onInitFinish:", String.valueOf(result), " ", msg));
          }
        };
        virtualBgApi.addInitListener(listener);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (confSession != null &&
        confSession.getSessionConfig().getProperty(
            SessionConfig.GrayKey.IS_VIRTUAL_BACKGROUND_ENABLED)) {
      if (reported) {
        return;
      }
      reported = true;
      Map<String, String> paramMap = new HashMap<>();
      String userSetValue = ConfSettings.getVirtualBgImageName();
      paramMap.put("background", userSetValue);
      // isOpen is "0" only when the stored name equals NONE's card name; any other value,
      // including null, gives "1".
      paramMap.put("isOpen",
          TeleVBCardType.NONE.getCardName().equals(userSetValue) ? "0" : "1");
      ClickReporter.reportClickWithProps("virtual_background_running", paramMap);
      DDLog.d(TAG, StringUtils.getAppendString("BTN_VIRTUAL_BACKGROUND_RUNNING userSetValue:", userSetValue));
    }
  }

  @Override
  public void markReady() {
    super.markReady();
    if (confSession != null) {
      VirtualBgApi virtualBgApi = confSession.getComponent(VirtualBgApi.class);
      // The listener is cleared after removal, so a later markReady call does nothing.
      if (virtualBgApi != null && listener != null) {
        virtualBgApi.removeInitListener(listener);
        listener = null;
      }
    }

  }

}
