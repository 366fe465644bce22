/*
 * Host share hook: share from a JSON description, or from an AppInfoModel with a message and tips
 * text.
 */
package taurus;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppInfoModel;

public interface ShareAdapter {
    void share(Context context, JSONObject shareJSON);

    void share(Context context, AppInfoModel appInfo, String inMsg, String inTips);
}
