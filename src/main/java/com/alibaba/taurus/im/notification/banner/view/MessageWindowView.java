/*
 * A horizontally scrolling RecyclerView that acts as the view the message-window presenter talks
 * to. It accepts only a MessageWindowViewAdapter and keeps it, so showItems can pass new items
 * straight to that adapter.
 */
package com.alibaba.taurus.im.notification.banner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import taurus.MessageWindowContract;
import taurus.MessageBoxItem;
import taurus.TaurusLog2;

/**
 * 消息窗口的V层
 */
public class MessageWindowView extends RecyclerView implements MessageWindowContract.View2 {
    private static final String TAG = "BannerView";
    private MessageWindowViewAdapter adapter;

    public MessageWindowView(@NonNull Context context) {
        this(context, null);
    }

    public MessageWindowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Horizontal LinearLayoutManager with fading edges, no overscroll glow and a white background.
     */
    private void initLayout(Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);

        setHorizontalFadingEdgeEnabled(true);
        setScrollbarFadingEnabled(true);
        setOverScrollMode(OVER_SCROLL_NEVER);

        setBackgroundColor(Color.WHITE);
    }

    /**
     * Needs a MessageWindowViewAdapter to have been set first; otherwise the adapter field is
     * still null.
     */
    @Override
    public void showItems(List<MessageBoxItem> items) {
        adapter.setItems(items);
    }

    /**
     * Any other adapter, including null, is only logged; the RecyclerView keeps its current
     * adapter and the field is not cleared.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof MessageWindowViewAdapter) {
            this.adapter = (MessageWindowViewAdapter) adapter;
            super.setAdapter(this.adapter);
        } else {
            TaurusLog2.logError(TAG, "setAdapter with a null Object!");
        }
    }
}
