/*
 * Shows a full-screen drop-down list of DropListItem rows under an anchor view and reports the row
 * the user picks. One shared instance holds the current popup window, so show refuses to open a
 * second list while one is visible, and hide and isShowing act on that same window. Rows are built
 * by DropListAdapter, which picks an icon source, badge and checked style per item. Every way of
 * closing the popup fires the dismiss listener, which passes null to the caller's
 * OnSelectItemListener; a row tap also passes the chosen item.
 */
package com.alibaba.lightapp.runtime.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkbase.widgets.views.ListViewHasMaxHeight;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.adapter.ArrayListAdapter;

import java.util.List;

import taurus.BackgroundTaskFactory;

/**
 * Manager class for PopupView
 */
public class PopupDropListManager {

    /**
     * Set on every successful show and cleared when that popup is dismissed.
     */
    private DDPopupWindow mPopupWindow;
    private static volatile PopupDropListManager mInstance;

    /**
     * Takes the class lock on every call and creates the single instance on first use.
     */
    public static PopupDropListManager getInstance() {
        synchronized (PopupDropListManager.class) {
            if (null == mInstance) {
                mInstance = new PopupDropListManager();
            }
        }
        return mInstance;
    }

    public void show(final Activity activity, final List<DropListItem> items, View anchor, final OnSelectItemListener listener) {
        // A call made while a popup is showing is dropped rather than queued, and so is a call
        // with a null activity, anchor or list.
        if (activity == null || anchor == null || items == null || (mPopupWindow != null && mPopupWindow.isShowing())) {
            return;
        }

        final View contentView = LayoutInflater.from(activity).inflate(R.layout.drop_list_layout, null);
        ListViewHasMaxHeight listView = (ListViewHasMaxHeight) contentView.findViewById(R.id.drop_list);
        // The popup fills its parent, so this area around the list acts as the tap-outside region
        // that closes it.
        contentView.findViewById(R.id.view_extra).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        DropListAdapter adapter = new DropListAdapter(activity);
        adapter.setList(items);
        // Caps the list at five 49-dp units plus one 50-dp unit, so longer lists scroll inside
        // that height instead of growing.
        int maxHeight = BackgroundTaskFactory.dpToPx(activity, 49.0f) * 5 + BackgroundTaskFactory.dpToPx(activity, 50.0f);
        listView.setListViewMaxHeight(maxHeight);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Marks only the tapped row's view as checked; item.checked is not changed, so a
                // later show with the same items uses their stored flags.
                if (view != null) {
                    View checkedView = view.findViewById(R.id.drop_item_checked);
                    if (checkedView != null) {
                        checkedView.setVisibility(View.VISIBLE);
                    }
                }
                // Dismissing here runs the dismiss listener, which reports null to the listener
                // before the chosen item is reported below.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }

                if (listener == null) {
                    return;
                }

                // The position indexes the caller's list directly, relying on the adapter having
                // been filled from that same list.
                DropListItem item = items.get(position);
                listener.onSelectItem(item);
            }
        });

        // The last argument makes the window focusable, and the full-size layout lets the whole
        // screen receive the closing taps.
        mPopupWindow = new DDPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(anchor);
        // Set after the window is already shown; the update() call at the end pushes these later
        // settings to the visible window.
        mPopupWindow.setAnimationStyle(R.style.Widget_AppCompat_Light_ListPopupWindow);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a row tap, the extra area or hide(), so
                // null tells the caller that the list closed.
                mPopupWindow = null;
                if (listener != null) {
                    listener.onSelectItem(null);
                }
            }
        });
        mPopupWindow.update();

    }

    /**
     * Inner class, so each adapter also keeps a reference to the manager.
     */
    class DropListAdapter extends ArrayListAdapter<DropListItem> {

        private final LayoutInflater mInflater;
        private ImageMagician mImageMagician;

        public DropListAdapter(Context context) {
            super(context);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view gets a holder stored as its tag, and a reused view
            // returns that same holder.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.drop_list_cell_layout, parent, false);
                holder.iconView = (AvatarImageView) convertView.findViewById(R.id.drop_item_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.drop_item_title);
                holder.badgeNumView = (TextView) convertView.findViewById(R.id.drop_badge_tv);
                holder.checkedView = convertView.findViewById(R.id.drop_item_checked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // An out-of-range position returns the recycled view unchanged, with whatever content
            // it showed before.
            if (i >= 0 && i < mList.size()) {
                DropListItem item = mList.get(i);
                // The image loader is fetched once, on the first bound row, and then reused for
                // the adapter's lifetime.
                if (mImageMagician == null) {
                    mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                }
                // The icon source is chosen in order: a non-empty iconUrl is loaded directly.
                // Otherwise, if both iconName and iconMediaId are empty, the title is shown as the avatar,
                // or nothing is set when the title is also empty. In every other case iconName and
                // iconMediaId are passed.
                if (!TextUtils.isEmpty(item.iconUrl)) {
                    mImageMagician.setImageDrawable(holder.iconView, item.iconUrl, (AbsListView) parent, 8, false, false, null);
                } else if (TextUtils.isEmpty(item.iconName) && TextUtils.isEmpty(item.iconMediaId)) {
                    if (!TextUtils.isEmpty(item.title)) {
                        holder.iconView.setAvatar(item.title, item.iconMediaId);
                    }
                } else {
                    holder.iconView.setAvatar(item.iconName, item.iconMediaId);
                }
                holder.titleView.setText(item.title);
                // The badge is visible only when its text is non-empty; in every other case,
                // redDot included, it is hidden.
                if (!TextUtils.isEmpty(item.badge)) {
                    holder.badgeNumView.setVisibility(View.VISIBLE);
                    holder.badgeNumView.setText(item.badge);
                } else if (item.redDot) {
                    holder.badgeNumView.setVisibility(View.GONE);
                } else {
                    holder.badgeNumView.setVisibility(View.GONE);
                }

                holder.checkedView.setVisibility(item.checked ? View.VISIBLE : View.GONE);

                // Recycled views may carry another row's state, so both branches reset the
                // checkmark visibility and the title colour.
                if (item.checked) {
                    holder.checkedView.setVisibility(View.VISIBLE);
                    holder.titleView.setTextColor(mContext.getResources().getColor(R.color.ui_common_blue1_color));
                } else {
                    holder.checkedView.setVisibility(View.GONE);
                    holder.titleView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level1_base_color));
                }
            }

            return convertView;
        }
    }

    /**
     * Does nothing when no popup is showing; otherwise the dismissal also sends null to the
     * listener.
     */
    public void hide() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }


    static class ViewHolder {
        public AvatarImageView iconView;
        public TextView titleView;
        public TextView badgeNumView;
        public View checkedView;
    }


    /**
     * Receives null whenever the popup closes, and also the selected item after a row tap.
     */
    public interface OnSelectItemListener {
        void onSelectItem(DropListItem item);
    }
}
