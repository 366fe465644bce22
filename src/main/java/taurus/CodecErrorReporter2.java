/*
 * Reports failures to encode or decode the user model. Every failure logs its message right away,
 * then posts a runnable that runs 20000 ms later through MainThreadHandler3. At most once per
 * process for each direction, that runnable builds a JSON report with the uid, device build fields
 * and stack text and sends it as a robot message through IMInterface. The two static flags are the
 * only shared state.
 */
package taurus;

import android.os.Build;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CodecErrorReporter2 {
  /**
   * The flags are set inside the delayed runnable rather than when it is scheduled, so several
   * failures within the delay each queue a runnable but only the first to run sends; being static,
   * they reset only with the process.
   */
  private static boolean encodeReported = false;
  private static boolean decodeReported = false;

  public CodecErrorReporter2() {
  }

  public static void reportDecodeError(final Exception e) {
    Logger3.log("base", "obuf", "user decode:" + e.getMessage());
    MainThreadHandler3.getInstance().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!CodecErrorReporter2.decodeReported) {
          CodecErrorReporter2.decodeReported = true;
          String stackMsg = CommonUtils.getStackMsg(e);
          JSONObject report = new JSONObject();

          // A JSONException is printed and the report is still sent with whatever keys were added
          // before it.
          try {
            report.put("type", "user decode");
            // The uid is read when the runnable runs, so it belongs to the user current 20 seconds
            // after the failure.
            report.put("uid", AppContextHolder.get().getUser().getUid());
            report.put("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);
            report.put("Build.FINGERPRINT", Build.FINGERPRINT);
            report.put("Build.HARDWARE", Build.HARDWARE);
            report.put("crash", stackMsg);
          } catch (JSONException jsonException) {
            jsonException.printStackTrace();
          }

          RobotMessage message = new RobotMessage();
          message.text = report.toString();
          IMInterface.getInterfaceImpl().getNativeRobotMessgeSender().send("https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN", message, null);
        }
      }
    }, 20000L);
  }

  public static void reportEncodeError(final Exception e) {
    Logger3.log("base", "obuf", "user encode:" + e.getMessage());
    // Follows the same flow as reportDecodeError but uses encodeReported and the type label user
    // encode, so each direction can report once, independently of the other.
    MainThreadHandler3.getInstance().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!CodecErrorReporter2.encodeReported) {
          CodecErrorReporter2.encodeReported = true;
          String stackMsg = CommonUtils.getStackMsg(e);
          JSONObject report = new JSONObject();

          try {
            report.put("type", "user encode");
            report.put("uid", AppContextHolder.get().getUser().getUid());
            report.put("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);
            report.put("Build.FINGERPRINT", Build.FINGERPRINT);
            report.put("Build.HARDWARE", Build.HARDWARE);
            report.put("crash", stackMsg);
          } catch (JSONException jsonException) {
            jsonException.printStackTrace();
          }

          RobotMessage message = new RobotMessage();
          message.text = report.toString();
          IMInterface.getInterfaceImpl().getNativeRobotMessgeSender().send("https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN", message, null);
        }
      }
    }, 20000L);
  }
}
