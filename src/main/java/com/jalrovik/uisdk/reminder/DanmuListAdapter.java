/*
 * Feeds a RecyclerView of danmu messages. Incoming items wait in pendingList, and runnables posted
 * on a Handler move them into visibleList, which shows at most three items and gains one every 1.5
 * s. After a stretch with nothing new, the visible list is cleared. Both lists are guarded by
 * lock. The Handler belongs to the looper of the thread that built the adapter, so the runnables
 * and the notify calls they make run on that thread. DanmuListener receives the visible count on
 * every tick and a pending count of zero after clearing.
 */
package com.jalrovik.uisdk.reminder;

import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.uisdk.AppResources;

import java.util.ArrayList;
import java.util.List;

import taurus.DanmuInfo;

public class DanmuListAdapter extends RecyclerView.Adapter<DanmuListAdapter.DanmuViewHolder> {

    private static final String TAG = "DanmuListAdapter";
    private List<DanmuInfo> visibleList;
    private List<DanmuInfo> pendingList;
    private Context context;
    private Handler handler;
    /**
     * Guards pendingList and visibleList against addItem and addItems calls from other threads
     * while handler ticks run.
     */
    private Object lock = new Object();

    private static final int MAX_VISIBLE_COUNT = 3; //同屏显示最大数量
    private static final int ITEM_INTERVAL_MS = 1500;    //展示间隔时间
    private static final int EMPTY_DELAY_MS = 1000 * 10; //没有数据后，清空间隔时间
    private DanmuListener listener;

    /**
     * Removing its own queued copies first means a burst of addItem posts collapses into a single
     * tick.
     */
    private Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(showNextRunnable);
            showNextItem();
        }
    };

    /**
     * Removes every other queued copy when it runs, so one clear happens about 10 s after the
     * first check that was posted since the last addItem or addItems call cancelled the earlier
     * ones.
     */
    private Runnable emptyCheckRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(emptyCheckRunnable);
            handleEmpty();
        }
    };

    private void handleEmpty() {
        synchronized (lock) {
            L.i(TAG, "handleEmpty, cacheList.size : " + pendingList.size());
            // The list is cleared only if nothing new arrived in the meantime.
            if (pendingList.size() == 0) {
                visibleList.clear();
                notifyDataSetChanged();
                if (listener != null) listener.onPendingCountChanged(pendingList.size());
            }
        }
    }

    private void showNextItem() {
        synchronized (lock) {
            if (pendingList.size() > 0) {
                // From an empty screen the oldest pending item is shown and the rest stay queued.
                if (visibleList.size() == 0) {
                    //展示第一条通告
                    DanmuInfo info = pendingList.remove(0);
                    visibleList.add(info);
                    notifyDataSetChanged();
                } else {
                    // Once something is visible, only the newest pending item is shown and the
                    // rest of the queue is dropped. For example, with a shown and pending b, c,
                    // the next tick shows c, drops b, and the list becomes a, c.
                    DanmuInfo info = pendingList.get(pendingList.size() - 1);
                    visibleList.add(info);
                    // Caps the list at MAX_VISIBLE_COUNT by dropping the oldest item: a fourth
                    // arrival removes index 0.
                    if (visibleList.size() > MAX_VISIBLE_COUNT) {
                        visibleList.remove(0);
                    }
                    notifyDataSetChanged();
                    pendingList.clear();
                    handler.postDelayed(emptyCheckRunnable, EMPTY_DELAY_MS);
                }
            } else {
                //一段时间没有新通告需要展示，则删除通告
                handler.postDelayed(emptyCheckRunnable, EMPTY_DELAY_MS);
            }
            if (listener != null) listener.onCountChanged(visibleList.size());
        }
        // Ticks repeat while anything is visible; once handleEmpty has cleared the list, the next
        // tick schedules nothing further and the cycle stops.
        if (visibleList.size() > 0) {
            handler.postDelayed(showNextRunnable, ITEM_INTERVAL_MS);
        }
    }

    public DanmuListAdapter(Context context) {
        this.context = context;
        handler = new Handler();
        visibleList = new ArrayList<>();
        pendingList = new ArrayList<>();
    }

    @Override
    public DanmuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.xy_layout_danmu_list_item, parent, false);
        return new DanmuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DanmuViewHolder holder, int position) {
        DanmuInfo danmuInfo = visibleList.get(position);
        Spannable text = new SpannableString(danmuInfo.title + danmuInfo.desc);
        if (danmuInfo.title != null) text.setSpan(new ForegroundColorSpan(context.getResources().getColor(AppResources.color.xy_danmu_tip_color)), 0, danmuInfo.title.length(), 33);
        // Titles longer than 20 characters are cut to 20 and given "..." at the end; for example,
        // a 25-character title shows its first 20 characters.
        if (danmuInfo.title != null && danmuInfo.title.length() > 20) {
            holder.titleView.setText(danmuInfo.title.substring(0, 20) + "...");
        } else {
            holder.titleView.setText(danmuInfo.title);
        }
        holder.descView.setText(danmuInfo.desc);
    }

    public void addItems(List<DanmuInfo> danmuInfoList) {
        if (danmuInfoList != null && danmuInfoList.size() > 0) {
            synchronized (lock) {
                pendingList.addAll(danmuInfoList);
                // The first item appears at once when nothing is visible; otherwise the next item
                // waits a full interval.
                if (visibleList.size() == 0) {
                    handler.post(showNextRunnable);
                } else {
                    handler.postDelayed(showNextRunnable, ITEM_INTERVAL_MS);
                }
            }
            // New data cancels any queued clear, so visible items are not wiped while new ones
            // arrive.
            handler.removeCallbacks(emptyCheckRunnable);
        }
    }

    public void addItem(DanmuInfo danmuInfo) {
        if (danmuInfo != null) {
            synchronized (lock) {
                pendingList.add(danmuInfo);
                if (visibleList.size() == 0) {
                    handler.post(showNextRunnable);
                } else {
                    handler.postDelayed(showNextRunnable, ITEM_INTERVAL_MS);
                }
            }
            handler.removeCallbacks(emptyCheckRunnable);
        }
    }

    public boolean hasPendingItems() {
        synchronized (lock) {
            return pendingList.size() != 0;
        }
    }

    /**
     * Resets both lists and cancels both runnables, so no tick or clear runs after this call until
     * new items are added.
     */
    public void clearAll() {
        synchronized (lock) {
            visibleList.clear();
            pendingList.clear();
            handler.removeCallbacks(showNextRunnable);
            handler.removeCallbacks(emptyCheckRunnable);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return visibleList != null ? visibleList.size() : 0;
    }

    static class DanmuViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descView;

        public DanmuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(AppResources.id.txtTitle);
            descView = itemView.findViewById(AppResources.id.txtDesc);
        }
    }

    public void setListener(DanmuListener listener) {
        this.listener = listener;
    }

    public interface DanmuListener {
        void onExpandChanged(boolean expand);

        void onCountChanged(int count);

        void onPendingCountChanged(int count);
    }
}
