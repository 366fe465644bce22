/*
 * Loads the header objects for ongoing conferences asynchronously and delivers them through a
 * Callback.
 */
package taurus;

import android.content.Context;

import com.alibaba.dingtalk.telebase.models.TeleConfHeaderObject;
import com.alibaba.wukong.Callback;

import java.util.List;

/**
 * 可扩展的会议信息加载接口
 */
public interface TeleConfHeaderLoader {
    void loadConfHeaders(Context context, Callback<List<TeleConfHeaderObject>> callback);
}
