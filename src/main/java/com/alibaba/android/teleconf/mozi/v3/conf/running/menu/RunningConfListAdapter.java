/*
 * Lists running conferences in a menu, showing at most three entries plus a trailing "more" row
 * when the list is longer. Rows of the MORE type open the conference records, and normal rows join
 * their conference. Both row kinds log a tracker event, tag the clicked view with their holder and
 * then call the outer click listener. The view type is the ordinal of ITEM_TYPE, and the same
 * overflow test decides both the row count and which position becomes MORE.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.mozi.view.ConfGoingAnimationView;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TeleConfHeaderObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppResources4;
import taurus.CollectionUtils3;
import taurus.ConfGoingAnimator;
import taurus.StringResolver;
import taurus.TimeFormatUtils;
import taurus.Tracker2;

public class RunningConfListAdapter extends RecyclerView.Adapter {
    /**
     * With five conferences, getItemCount returns 4: three normal rows at positions 0 to 2 and a
     * MORE row at position 3.
     */
    private static final int MAX_VISIBLE_COUNT = 3;
    private List<TeleConfHeaderObject> confList;
    private final View.OnClickListener clickListener;

    public RunningConfListAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the caller's list reference and rebinds every row, and a null or empty list yields
     * zero rows.
     */
    public void setConfList(List<TeleConfHeaderObject> confList) {
        this.confList = confList;
        notifyDataSetChanged();
    }

    /**
     * This is the same overflow condition that appends the MORE row.
     */
    public boolean hasMoreItems() {
        return confList != null && confList.size() > MAX_VISIBLE_COUNT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the ITEM_TYPE ordinal produced by getItemViewType.
        if (viewType == ITEM_TYPE.MORE.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources4.LayoutIds.layout_menu_running_conf_list_item_more, parent, false);
            return new BaseViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources4.LayoutIds.layout_menu_running_conf_list_item_normal, parent, false);
            return new NormalViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because both holder types extend BaseViewHolder.
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        TeleConfHeaderObject conf = null;

        // MORE rows get a null conf, and the size check keeps an out-of-range position from
        // indexing the list.
        if (viewHolder.getItemViewType() == ITEM_TYPE.NORMAL.ordinal()
                && confList != null && position < confList.size()){
            conf = confList.get(position);
        }

        // The total row count is passed so a normal row can tell whether it is last and pick its
        // divider.
        viewHolder.bind(conf, getItemCount());
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils3.isEmpty(confList)) return 0;
        // Overflow caps the visible conferences and adds one extra slot for the MORE row.
        if (confList.size() > MAX_VISIBLE_COUNT){
            return MAX_VISIBLE_COUNT + 1;
        } else {
            return confList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        // An empty adapter reports NORMAL, and confList is never read on that path.
        if (count == 0){
            return ITEM_TYPE.NORMAL.ordinal();
        }

        int lastPos = count - 1;
        // Only the last position turns into MORE, and only on overflow. With four conferences, the
        // count is 4 and lastPos is 3, so position 3 is MORE.
        if (confList.size() > MAX_VISIBLE_COUNT && position == lastPos) {
            return ITEM_TYPE.MORE.ordinal();
        } else {
            return ITEM_TYPE.NORMAL.ordinal();
        }
    }

    /**
     * View types of the list items
     */
    public enum ITEM_TYPE {
        NORMAL,
        MORE
    }

    /**
     * Class as MORE view holder
     */
    class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Null for the MORE row, and set on every bind.
         */
        TeleConfHeaderObject conf;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each holder handles clicks on its own row.
            itemView.setOnClickListener(this);
        }

        public void bind(TeleConfHeaderObject conf, int itemCount) {
            this.conf = conf;
            itemView.setBackgroundResource(AppResources4.DrawableIds.bg_menu_item_selector);
        }

        @Override
        public void onClick(View v) {
            // MORE opens the records page, while normal rows log their adapter position under key
            // "p".
            if (getItemViewType() == ITEM_TYPE.MORE.ordinal()){
                TelConfInterface.getInterfaceImpl().navToConfRecords(itemView.getContext());
                Tracker2.getInstance().ctrlClicked("menu_running_con_more_click");
            } else {
                Map<String, String> args = new HashMap<String, String>();
                args.put("p", String.valueOf(getAdapterPosition()));
                Tracker2.getInstance().ctrlClicked("menu_running_conf_click", args);
            }
            // Tags the view with this holder so the outer listener can recover the row and its
            // conf.
            v.setTag(this);
            // The outer listener runs before NormalViewHolder's own join navigation, because the
            // subclass calls super first.
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    /**
     * Class as NORMAL view holder
     */
    class NormalViewHolder extends BaseViewHolder {
        ConfGoingAnimator animController;
        ConfGoingAnimationView animView;
        TextView nameView;
        TextView tipView;
        View dividerView;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            animView = itemView.findViewById(AppResources4.ViewIds.conf_running_anim);
            animController = new ConfGoingAnimator(animView);
            nameView = itemView.findViewById(AppResources4.ViewIds.name);
            tipView = itemView.findViewById(AppResources4.ViewIds.tip_content);
            dividerView = itemView.findViewById(AppResources4.ViewIds.divider);
        }

        @Override
        public void bind(TeleConfHeaderObject conf, int itemCount) {
            super.bind(conf, itemCount);
            // The running animation is restarted on every bind, including rebinds of recycled
            // holders.
            animController.start();
            // conf is non-null here because normal rows only sit at positions below the list size.
            nameView.setText(conf.mConfTitle);
            updateTipText();

            // Only the adapter's last row gets the big divider. With two conferences, position 1
            // gets it. On overflow the last row is MORE, so every normal row gets the small one.
            if (getAdapterPosition() == itemCount - 1){
                dividerView.getLayoutParams().height = itemView.getContext().getResources()
                        .getDimensionPixelSize(AppResources4.DimenIds.conf_menu_big_divider);
                dividerView.setBackgroundColor(itemView.getResources()
                        .getColor(AppResources4.ColorIds.conf_menu_big_divider));
            } else {
                dividerView.getLayoutParams().height = itemView.getContext().getResources()
                        .getDimensionPixelSize(AppResources4.DimenIds.conf_menu_small_divider);
                dividerView.setBackgroundColor(itemView.getResources()
                        .getColor(AppResources4.ColorIds.conf_menu_small_divider));
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Joining uses the conf bound at click time.
            if(v != null && this.conf != null) {
                TelConfInterface.getInterfaceImpl().navToJoinConf(v.getContext(), conf.mConfId);
            }
        }

        private void updateTipText() {
            // A missing or non-positive start time hides the tip rather than showing a bogus time.
            if (this.conf == null || conf.mStartTime <= 0){
                tipView.setVisibility(View.GONE);
                return;
            }
            Calendar instance = Calendar.getInstance();
            // mStartTime is read as epoch milliseconds.
            instance.setTime(new Date(conf.mStartTime));
            // The tip reads: formatted start time, a space, the start label, a space, then the
            // ongoing-status label.
            StringBuilder builder = new StringBuilder(TimeFormatUtils.formatTimeOfCalendar(instance))
                    .append(" ").append(StringResolver.getString(AppResources4.StringIds.dt_page_title_start))
                    .append(" ").append(StringResolver.getString(AppResources4.StringIds.dt_conference_status_ongoing));

            tipView.setText(builder.toString());
            tipView.setVisibility(View.VISIBLE);
        }
    }
}
