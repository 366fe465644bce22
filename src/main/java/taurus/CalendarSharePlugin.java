/*
 * Registers the calendar share item for the V3 share dialog; unlike the other providers it sets no
 * cache type, and each call builds a new ShareFunctionCalendar.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.android.teleplugin.share.international.function.ShareFunctionCalendar;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 分享到日历扩展点
 */
@RegisterPlugin(value = "and_lite_tele_share_item_calendar")
public class CalendarSharePlugin implements ShareDialogProviderV3 {
    @Override
    public ShareConfSelectDialogV3.ShareFunction createDialog(Activity activity) {
        return new ShareFunctionCalendar(activity);
    }
}
