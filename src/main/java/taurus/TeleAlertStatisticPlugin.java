/*
 * Routes EventReporter calls to TeleAlertStatistic: the time overload records an alert and the
 * boolean overload an accept result, with the first argument passed as biz and the second as id.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("and_tele_alert_statistic")
public class TeleAlertStatisticPlugin implements EventReporter {

    @Override
    public void reportEvent(String id, String type, long time) {
        TeleAlertStatistic.getInstance().onLwpAlert(id, type, time);
    }

    @Override
    public void reportEvent(String id, String type, boolean res, boolean has) {
        TeleAlertStatistic.getInstance().onAccept(id, type, res, has);
    }
}
