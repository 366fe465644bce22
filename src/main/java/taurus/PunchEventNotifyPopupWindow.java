/*
 * The attendance punch-event popup at the top of the screen (the new punch-event style of the beacon
 * check-in reminder): a coloured bar, the business and rule titles, the punch text with its icons,
 * up to two buttons and a cancel icon. The setters only store values and return the popup for
 * chaining; show() (BasePopupWindow) builds the views from them. playDismissAnim fades it out.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PunchEventNotifyPopupWindow extends BasePopupWindow {

    private final Context mContext;
    private final LinearLayout mRoot;
    private String mContentBarColor;
    private String mBizTitle;
    private String mRuleTitle;
    private String mPunchContent;
    private String mPunchIcon;
    private String mPunchContentIcon;
    private String mLeftButton;
    private String mRightButton;
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;
    private boolean mShowCancel;
    private View.OnClickListener mCancelListener;

    public PunchEventNotifyPopupWindow(Activity activity) {
        mContext = activity;
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(0xFFFFFFFF);
        setContentView(mRoot);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public PunchEventNotifyPopupWindow setContentBarColor(String color) {
        mContentBarColor = color;
        return this;
    }

    public PunchEventNotifyPopupWindow setBizTitle(String bizTitle) {
        mBizTitle = bizTitle;
        return this;
    }

    public PunchEventNotifyPopupWindow setRuleTitle(String ruleTitle) {
        mRuleTitle = ruleTitle;
        return this;
    }

    public PunchEventNotifyPopupWindow setPunchContent(String punchContent) {
        mPunchContent = punchContent;
        return this;
    }

    public PunchEventNotifyPopupWindow setPunchIcon(String punchIcon) {
        mPunchIcon = punchIcon;
        return this;
    }

    public PunchEventNotifyPopupWindow setPunchContentIcon(String punchContentIcon) {
        mPunchContentIcon = punchContentIcon;
        return this;
    }

    public PunchEventNotifyPopupWindow setLeftButton(String text, View.OnClickListener listener) {
        mLeftButton = text;
        mLeftListener = listener;
        return this;
    }

    public PunchEventNotifyPopupWindow setRightButton(String text, View.OnClickListener listener) {
        mRightButton = text;
        mRightListener = listener;
        return this;
    }

    public PunchEventNotifyPopupWindow setCancelButton(boolean showCancel, View.OnClickListener listener) {
        mShowCancel = showCancel;
        mCancelListener = listener;
        return this;
    }

    private TextView text(String value, float sizeSp) {
        TextView view = new TextView(mContext);
        view.setText(value);
        view.setTextSize(sizeSp);
        int pad = Math.round(8 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        return view;
    }

    private Button button(String value, final View.OnClickListener listener) {
        Button button = new Button(mContext);
        button.setText(value);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return button;
    }

    @Override
    public void refreshViews() {
        mRoot.removeAllViews();
        if (!TextUtils.isEmpty(mContentBarColor)) {
            View bar = new View(mContext);
            try {
                bar.setBackgroundColor(Color.parseColor(mContentBarColor));
            } catch (IllegalArgumentException e) {
                bar.setBackgroundColor(0xFF3296FA);
            }
            mRoot.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(4 * mContext.getResources().getDisplayMetrics().density)));
        }
        LinearLayout header = new LinearLayout(mContext);
        header.setOrientation(LinearLayout.HORIZONTAL);
        if (!TextUtils.isEmpty(mPunchIcon)) {
            header.addView(text(mPunchIcon, 16));
        }
        if (!TextUtils.isEmpty(mBizTitle)) {
            header.addView(text(mBizTitle, 14), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (mShowCancel) {
            TextView cancel = text("\u00d7", 16);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCancelListener != null) {
                        mCancelListener.onClick(v);
                    }
                    dismiss();
                }
            });
            header.addView(cancel);
        }
        mRoot.addView(header);
        if (!TextUtils.isEmpty(mRuleTitle)) {
            mRoot.addView(text(mRuleTitle, 16));
        }
        if (!TextUtils.isEmpty(mPunchContent)) {
            mRoot.addView(text(TextUtils.isEmpty(mPunchContentIcon) ? mPunchContent : mPunchContentIcon + " " + mPunchContent, 14));
        }
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (!TextUtils.isEmpty(mLeftButton)) {
            buttons.addView(button(mLeftButton, mLeftListener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (!TextUtils.isEmpty(mRightButton)) {
            buttons.addView(button(mRightButton, mRightListener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (buttons.getChildCount() > 0) {
            mRoot.addView(buttons);
        }
    }

    /** Fades the popup out over 300 ms, then dismisses it. */
    public void playDismissAnim() {
        mRoot.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        }).start();
    }
}
