/*
 * Default RecyclerBinder registered as a plugin under the name shown, which passes straight to
 * RunningConfListHelper.bindRunningConfList with the list view named clock.
 */
package taurus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * Default binder for RunningConfList
 */
@RegisterPlugin("and_tele_running_menu_helper_impl")
public class RunningConfMenuHelper implements RecyclerBinder {

    @Override
    public void bindClickListener(RecyclerView clock, TeleConfHeaderLoader listLoader, View.OnClickListener listener) {
        RunningConfListHelper.bindRunningConfList(clock, listLoader, listener);
    }
}
