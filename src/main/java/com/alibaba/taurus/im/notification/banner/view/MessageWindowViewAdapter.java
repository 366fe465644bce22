/*
 * Feeds MessageBoxItem data into MessageBoxView cells for the message strip. It holds one list
 * that setItems replaces in place after dropping the announcement box when that feature is off.
 * Binding sets each cell's item count before its title, so the title width matches the current
 * number of cells. Taps are passed on through OnItemClickListener2.
 */
package com.alibaba.taurus.im.notification.banner.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;

import taurus.ConfigResolver;
import taurus.ResourceIds7;
import taurus.MessageBoxItem;
import taurus.ViewClickBinder;

/**
 * 消息窗口横向滚动的适配器
 */
public class MessageWindowViewAdapter extends RecyclerView.Adapter {

	private final Context context;
	/**
	 * The constructor's list itself is kept and later cleared and refilled by setItems, so the
	 * caller should not share it.
	 */
	private final List<MessageBoxItem> items;
	private OnItemClickListener2 clickListener;

	public MessageWindowViewAdapter(Context context, List<MessageBoxItem> items) {
		this.context = context;
		this.items = items;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
		return createMessageBoxHolder(parent, viewType);
	}

	/**
	 * Sets the count at creation so the first measure divides by the right number rather than the
	 * default 3.
	 */
	public MessageBoxHolder createMessageBoxHolder(final ViewGroup parent, int viewType) {
		MessageBoxView boxView = new MessageBoxView(context);
		boxView.setItemCount(items.size());
		return new MessageBoxHolder(boxView);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
		bindHolder((MessageBoxHolder) holder, position);
	}

	/**
	 * setItemCount must come before setBannerTitle, because the title width is derived from the
	 * count.
	 */
	public void bindHolder(final MessageBoxHolder holder, int position) {
		final MessageBoxItem item = items.get(position);
		holder.boxView.setItemCount(items.size());
		holder.boxView.setIconImage(item.logoUrl, item.icon);
		// Reminder type 0 shows the numeric badge; any other type shows only the dot.
		holder.boxView.setShowReminderCount(item.reminder.reminderType == 0);//当数字关闭的时，不展示RedIcon，即0的情况
		holder.boxView.setReminderCount(item.reminder.unreadCount);
		holder.boxView.setBannerTitle(item.name);

		// The click is bound again on every bind and reads clickListener when tapped, so a
		// listener set later still applies.
		ViewClickBinder.bind(holder.boxView, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.onBannerItemClick(holder.boxView, item);
				}
			}
		});

		// Only the last cell hides its divider: with 3 items, positions 0 and 1 show it and
		// position 2 does not.
		holder.boxView.setDividerVisible(position < items.size() - 1);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Each position gets its own view type, so a holder is only reused for the same position.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	/**
	 * Removes disabled items from the caller's list before copying it, then redraws the whole
	 * strip.
	 */
	public void setItems(List<MessageBoxItem> items) {
		removeDisabledItems(items);
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	private void removeDisabledItems(List<MessageBoxItem> items) {
		Iterator<MessageBoxItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			final MessageBoxItem item = iterator.next();
			// The announcement box stays only when the config flag is true; a missing flag counts
			// as false.
			if ("announcement".equals(item.messageBoxKey) &&
					!ConfigResolver.getBoolean(ResourceIds7.StringIds.is_announcement_enable, false)) {
				iterator.remove();
			}
		}
	}

	public void setClickListener(OnItemClickListener2 clickListener) {
		this.clickListener = clickListener;
	}

	static class MessageBoxHolder extends RecyclerView.ViewHolder {

		MessageBoxView boxView;

		MessageBoxHolder(View itemView) {
			super(itemView);
			this.boxView = (MessageBoxView) itemView;
		}
	}

	/**
	 * Implemented by the owner of the strip; gets the tapped cell and its item.
	 */
	public interface OnItemClickListener2 {
		void onBannerItemClick(final MessageBoxView boxView, final MessageBoxItem item);
	}
}
