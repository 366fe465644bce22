/*
 * Fills a RecyclerView with running-conference headers from a TeleConfHeaderLoader. The list
 * starts hidden and becomes visible only when the load returns a non-empty list; that moment is
 * also reported to the tracker with the list size.
 */
package taurus;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.mozi.v3.conf.running.menu.RunningConfListAdapter;
import com.alibaba.dingtalk.telebase.models.TeleConfHeaderObject;
import com.alibaba.wukong.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunningConfListHelper {
    public static void bindRunningConfList(RecyclerView
                                                   listView, TeleConfHeaderLoader loader, final View.OnClickListener listener) {
        if (listView == null || loader == null) {
            return;
        }
        // Hidden up front, so a failed or empty load leaves it hidden, since exceptions are
        // ignored below.
        listView.setVisibility(View.GONE);

        loader.loadConfHeaders(listView.getContext(), new Callback<List<TeleConfHeaderObject>>() {
            @Override
            public void onSuccess(List<TeleConfHeaderObject> list) {
                onListLoaded(list);
            }

            @Override
            public void onProgress(List<TeleConfHeaderObject> list, int i) {
                onListProgress(list, i);
            }

            @Override
            public void onException(String s, String s1) {

            }

            void onListProgress(List<TeleConfHeaderObject> list, int i) {

            }

            // Adapter and layout manager are attached only on a non-empty result, and the "more"
            // event is reported only when the adapter says it has more items.
            private void onListLoaded(List<TeleConfHeaderObject> confHeaders) {
                if (confHeaders == null || confHeaders.size() <= 0) {
                    return;
                }
                RunningConfListAdapter adapter = new RunningConfListAdapter(listener);
                listView.setAdapter(adapter);
                listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                LinearLayoutManager layoutManager = new LinearLayoutManager(listView.getContext());
                listView.setLayoutManager(layoutManager);
                listView.setVisibility(View.VISIBLE);
                adapter.setConfList(confHeaders);

                Map<String, String> params = new HashMap<String, String>();
                params.put("size", String.valueOf(confHeaders.size()));
                Tracker2.getTracker().ctrlClicked("menu_running_conf_show", params);
                if (adapter.hasMoreItems()) {
                    Tracker2.getTracker().ctrlClicked("menu_running_con_more_show");
                }
            }
        });
    }
}
