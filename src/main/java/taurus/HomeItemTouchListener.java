package taurus;

import android.view.View;

import com.alibaba.android.teleplugin.home.video.viewhoder.HomeBaseViewHolder;

/**
 * Item 点击监听
 */
public interface HomeItemTouchListener {


    /**
     * 条目点击
     */
    void onItemClick(View v, HomeBaseViewHolder holder);


    /**
     * 条目长按
     */
    boolean onItemLongClick(View v, HomeBaseViewHolder holder);
}
