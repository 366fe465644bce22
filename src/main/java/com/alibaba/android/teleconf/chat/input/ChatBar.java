/*
 * A chat bar with two entries, one for emotion reactions and one for bullet comments. A tap on
 * either is debounced, then reported under its own click key, then forwarded as a type code to the
 * registered listener. The bar also shows or hides a red dot on request.
 */
package com.alibaba.android.teleconf.chat.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import taurus.AppResources9;
import taurus.ClickReporter;
import taurus.DebouncedClickListener;

public class ChatBar extends RelativeLayout {

    public ChatBar(Context context) {
        this(context, null);
    }

    public ChatBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor, so redPointView is always assigned before setRedPointVisible
     * can be called.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources9.UiLayouts.view_tele_chat_bar, this);

        setBackground(context.getDrawable(AppResources9.UiDrawables.bg_tele_chat_bar));

        redPointView = (ImageView) findViewById(AppResources9.UiIds.iv_red_point);

        // Uses DebouncedClickListener's default interval, while the other entry passes 1000L
        // explicitly. The click is reported even when no listener is set.
        findViewById(AppResources9.UiIds.tv_emotion_input).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view, long lastTime) {
                ClickReporter.reportClick("Inmeeting_menu_bar_reaction_click");
                if (interactionListener != null) {
                    interactionListener.onInteraction(InteractionListener.TYPE_EMOTION);
                }
            }
        });

        findViewById(AppResources9.UiIds.tv_danmaku_input).setOnClickListener(new DebouncedClickListener(1000L) {
            @Override
            public void onDebouncedClick(View view, long lastTime) {
                ClickReporter.reportClick("Inmeeting_menu_bar_chat_click");
                if (interactionListener != null) {
                    interactionListener.onInteraction(InteractionListener.TYPE_DANMAKU);
                }
            }
        });
    }

    /**
     * A null listener is allowed; taps are then only reported.
     */
    public void setInteractionBarListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden dot takes no layout space.
     */
    public void setRedPointVisible(boolean show) {
        redPointView.setVisibility(show ? VISIBLE : GONE);
    }

    private ImageView redPointView;

    private InteractionListener interactionListener;

    public interface InteractionListener {

        /**
         * The two type codes tell the listener which entry was tapped.
         */
        int TYPE_EMOTION = 1;

        int TYPE_DANMAKU = 2;

        void onInteraction(int type);

    }

}
