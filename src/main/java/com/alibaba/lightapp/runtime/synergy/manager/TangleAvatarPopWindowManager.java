/*
 * Shows a bottom-anchored popup listing TangleUserModel entries with avatar and nickname, and
 * reports the user's choice through OnSelectItemListener. One shared instance holds the single
 * current popup in mPopupWindow: show creates it, the close button and item clicks dismiss it, and
 * hide and isShowing inspect it. show fills a DropListAdapter from the caller's list and keeps
 * that same list to map a clicked position back to its model. Any dismissal fires the dismiss
 * listener, which reports null to the listener.
 */
package com.alibaba.lightapp.runtime.synergy.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkbase.widgets.views.ListViewHasMaxHeight;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.adapter.ArrayListAdapter;
import com.alibaba.lightapp.runtime.synergy.model.TangleUserModel;

import java.util.List;

import taurus.ActivityUtils;
import taurus.BackgroundTaskFactory;

public class TangleAvatarPopWindowManager {

    /**
     * The popup from the latest show call; it stays referenced after dismissal, so only isShowing
     * tells whether one is on screen.
     */
    private DDPopupWindow mPopupWindow;

    public interface OnSelectItemListener {
        void onSelectItem(TangleUserModel userModel);
    }

    /**
     * 实例对象
     */
    private volatile static TangleAvatarPopWindowManager mInstance = null;

    /**
     * The lock is taken on every call, not just the first, so at most one instance is ever
     * created.
     */
    public static TangleAvatarPopWindowManager getInstance() {
        //防止多线程同时调用导致mInstance被实例多次
        synchronized (TangleAvatarPopWindowManager.class) {
            if (mInstance == null) {
                mInstance = new TangleAvatarPopWindowManager();
            }
        }
        return mInstance;
    }

    private TangleAvatarPopWindowManager() {

    }

    /**
     * Does nothing when the activity is null or not valid, when items is null, or while a popup is
     * still showing, so a second call cannot stack a second window. An empty but non-null list
     * still opens the popup.
     */
    public void show(final Activity activity, final List<TangleUserModel> items, View view, final OnSelectItemListener listener) {
        if (activity == null || !ActivityUtils.isActivityValid(activity)) {
            return;
        }
        if (items == null) {
            return;
        }

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }

        LayoutInflater li = LayoutInflater.from(activity);
        final View popupContentView = li.inflate(R.layout.tangle_avatar_drop_list_layout, null);
        popupContentView.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        ListViewHasMaxHeight listView = (ListViewHasMaxHeight)popupContentView.findViewById(R.id.drop_list);
        DropListAdapter adapter = new DropListAdapter(activity);
        adapter.setList(items);
        // Caps the list height at 56dp × 3 + 55dp = 223dp.
        listView.setListViewMaxHeight((BackgroundTaskFactory.dp2px(activity, 56) * 3 + BackgroundTaskFactory.dp2px(activity, 55)));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (listener == null) {
                    return;
                }
                // Uses the position against items itself rather than the adapter, relying on both
                // holding the same order.
                TangleUserModel userModel = items.get(position);
                listener.onSelectItem(userModel);
            }
        });
        int tabBarHeight = BackgroundTaskFactory.dp2px(activity, 52);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Popup height is the 223dp list cap plus the 52dp tab bar, 275dp in all, at full width.
        int height = BackgroundTaskFactory.dp2px(activity, 56) * 3 + BackgroundTaskFactory.dp2px(activity, 55) + tabBarHeight;

        mPopupWindow = new DDPopupWindow(popupContentView, width, height, true);
        // A background drawable is set so that, with focusable true, a touch outside or the back
        // key can dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.Widget_AppCompat_Light_ListPopupWindow);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Installed after showAtLocation; every dismissal, including those from the close button
        // and item clicks, calls onSelectItem with null.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != listener) {
                    listener.onSelectItem(null);
                }
            }
        });
        mPopupWindow.update();
    }

    public void hide() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    static class ViewHolder {
        public AvatarImageView iconView;
        public TextView titleView;
        public View splitView;
    }

    /**
     * Binds each user to a row, reusing inflated rows through the ViewHolder stored as the view
     * tag.
     */
    class DropListAdapter extends ArrayListAdapter<TangleUserModel> {

        private final LayoutInflater mInflater;

        public DropListAdapter(Context context) {
            super(context);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.tangle_avatar_list_item, parent, false);

                holder.iconView = (AvatarImageView) convertView.findViewById(R.id.drop_item_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.drop_item_title);
                holder.splitView = convertView.findViewById(R.id.view_extra);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position >= 0 && position < mList.size()) {
                TangleUserModel userModel = mList.get(position);

                // Loads the avatar when at least one of media id or nickname is non-empty; with
                // both empty the image view is left untouched.
                if (!TextUtils.isEmpty(userModel.getAvatarMediaId()) || !TextUtils.isEmpty(userModel.getNickName())) {
                    holder.iconView.loadAvatar(userModel.getNickName(), userModel.getAvatarMediaId());
                }

                if (!TextUtils.isEmpty(userModel.getNickName())) {
                    holder.titleView.setText(userModel.getNickName());
                } else {
                    holder.titleView.setText("");
                }
            }

            // Hides the divider on the last row only; e.g. with three users, rows 0 and 1 show it
            // and row 2 does not.
            if (position == mList.size() - 1) {
                holder.splitView.setVisibility(View.GONE);
            } else {
                holder.splitView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }
}
