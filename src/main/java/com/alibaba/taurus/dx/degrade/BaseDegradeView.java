/*
 * Fallback card view that shows a title, an optional description and link buttons taken from a
 * CardDegradeObject; subclasses supply the layout to inflate. It also runs its own long-press
 * detection. A 500 ms timer starts on touch down and calls performLongClick unless lifting,
 * cancelling or moving past the touch slop stops it first. Once the timer fires, the rest of the
 * gesture is consumed, so no click follows.
 */
package com.alibaba.taurus.dx.degrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import taurus.ResourceIds7;
import taurus.UrlRouter;

public abstract class BaseDegradeView extends LinearLayout {

    private TextView titleView;
    private TextView unknownContentView;
    private LinearLayout actionContainer;

    private float downX;
    private float downY;
    /**
     * The flag is set before the check, so the gesture is swallowed even when suppressLongClick
     * blocks the callback.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressTriggered = true;
            if (!suppressLongClick) {
                performLongClick();
            }
        }
    };
    /**
     * Bound to the main looper, so the long-press runnable runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean longPressTriggered = false;
    private boolean suppressLongClick = false;
    private boolean disallowParentIntercept = false;
    /**
     * Field initializers run after the LinearLayout super constructor, so getContext is already
     * available here.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public BaseDegradeView(Context context) {
        this(context, null);
    }

    public BaseDegradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDegradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // getLayout is called from the base constructor before subclass fields are set, so
        // implementations must return a constant, as both subclasses do.
        LayoutInflater.from(getContext()).inflate(getLayout(), this);
        titleView = findViewById(ResourceIds7.id.chatting_title);
        unknownContentView = findViewById(ResourceIds7.id.chatting_unknow_content);
        actionContainer = findViewById(ResourceIds7.id.degrade_actions);
    }

    public void bind(CardDegradeObject obj) {
        // Null clears every field and hides the description, so no content from a previous card is
        // left behind.
        if (obj == null) {
            titleView.setText("");
            unknownContentView.setText("");
            unknownContentView.setVisibility(GONE);
            actionContainer.removeAllViews();
            return;
        }

        titleView.setText(obj.title);
        unknownContentView.setText(obj.desc);
        if (TextUtils.isEmpty(obj.desc)) {
            unknownContentView.setVisibility(GONE);
        } else {
            unknownContentView.setVisibility(VISIBLE);
        }

        // Buttons are cleared on every bind, so binding again does not stack old buttons.
        actionContainer.removeAllViews();
        if (obj.actionBtnList != null && !obj.actionBtnList.isEmpty()) {
            // Exactly two buttons sit side by side; one, three or more are stacked.
            if (obj.actionBtnList.size() == 2) {
                addActionButtons(obj.actionBtnList, HORIZONTAL);
            } else {
                addActionButtons(obj.actionBtnList, VERTICAL);
            }
        }
    }

    private void addActionButtons(List<CardDegradeObject.ActionBtn> btnList, int orientation) {
        actionContainer.setOrientation(orientation);
        for (CardDegradeObject.ActionBtn btn : btnList) {
            // The button is inflated without a parent, so the button XML's root layout params are
            // ignored and the params below apply instead.
            TextView actionBtn = (TextView) LayoutInflater.from(getContext()).inflate(ResourceIds7.layout.layout_dx_degrade_btn, null);
            actionBtn.setText(btn.name);
            actionBtn.setOnClickListener(v -> onActionClick(btn, v));
            // With weight 1 each, two horizontal buttons split the row's width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            actionContainer.addView(actionBtn, params);
        }
    }

    private static void onActionClick(CardDegradeObject.ActionBtn data, View view) {
        UrlRouter.routeUrl(data.url);
    }

    protected abstract int getLayout();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            longPressTriggered = false;
            // A fixed 500 ms delay is used instead of the system long-press timeout.
            handler.postDelayed(longPressRunnable, 500);
            downX = event.getX();
            downY = event.getY();
            if (disallowParentIntercept) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(longPressRunnable);
            if (disallowParentIntercept) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - downX);
            float dy = Math.abs(event.getY() - downY);

            // Example: with a touch slop of 8 px, a 10 px move in x cancels the pending long
            // press, while a 5 px jitter keeps it.
            if (dx >= touchSlop || dy >= touchSlop) {
                handler.removeCallbacks(longPressRunnable);
                // Interception is handed back to the parent only when the move is more vertical
                // than horizontal.
                if (disallowParentIntercept && dx < dy) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        if (!longPressTriggered) {
            return super.dispatchTouchEvent(event);
        } else {
            // 长按时不往下传
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on down makes this view the target of the moves and the up that follow,
        // even when no child handles them.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A click fires on up only if no long press fired in this gesture.
            if (!longPressTriggered) {
                performClick();
                return true;
            }
        }

        if (!longPressTriggered) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }
}
