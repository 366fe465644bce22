/*
 * Shows a full-width popup strip at the top of the screen, just below the status bar, with a back
 * button, a remove button and a current/total counter. Callers set the total and the current
 * index, then call showMenu. A click closes the popup and forwards to the listener.
 */
package taurus;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PullDownMenu extends PopupWindow implements View.OnClickListener {
    private ImageButton backButton;
    private ImageButton removeButton;
    private TextView indexText;
    private Activity activity;
    /**
     * Measured once in the constructor and used as the popup's vertical offset.
     */
    private int statusBarHeight;
    /**
     * One-based: setCurrentIndex(0) stores 1, so the counter reads the first of total.
     */
    private int currentIndex;
    private int total;
    private View anchorView;
    private PullDownMenuListener listener;
    private View menuView;

    public PullDownMenu(Activity activity, LayoutInflater inflater, View anchorView) {
        super(activity);
        this.anchorView = anchorView;
        this.activity = activity;
        initViews(inflater);
        setupWindow();
        // Must run after activity is assigned, since getStatusBarHeight returns 0 without it.
        statusBarHeight = getStatusBarHeight();
    }

    private void initViews(LayoutInflater inflater) {
        menuView = inflater.inflate(R.layout.pull_down_menu_view, null);
        indexText = (TextView) menuView.findViewById(R.id.pulldown_index_tv);
        backButton = (ImageButton)menuView.findViewById(R.id.pulldown_back_btn);
        backButton.setOnClickListener(this);
        removeButton = (ImageButton)menuView.findViewById(R.id.pulldown_remove_btn);
        removeButton.setOnClickListener(this);
    }

    private void setupWindow() {
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(100);
        setFocusable(true);
        setAnimationStyle(R.style.PullDownViewFade);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        WindowUtils2.setSecure(this, false);
    }

    public int getStatusBarHeight() {
        if (activity != null) {
            Resources resources = activity.getResources();
            // Looks up the platform's own status_bar_height dimension. The result is 0 when it is
            // missing or there is no activity.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }

        return 0;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCurrentIndex(int currentIndex) {
        // Stored one-based for display
        this.currentIndex = currentIndex + 1;
        // The text is refreshed only while the popup is visible. Otherwise showMenu formats it
        // later from the stored values.
        if (isShowing()) {
            String indexStr = activity.getResources().getString(R.string.pulldown_index_text, this.currentIndex, this.total);
            indexText.setText(indexStr);
            indexText.invalidate();
        }
    }

    public void setListener(PullDownMenuListener listener) {
        this.listener = listener;
    }

    public void showMenu() {
        String indexStr = activity.getResources().getString(R.string.pulldown_index_text, this.currentIndex, this.total);
        indexText.setText(indexStr);
        // Anchored to the top centre and offset down by the status bar height, so the strip sits
        // just below it.
        showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, statusBarHeight);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the callback, so the listener always sees it closed.
        dismiss();
        if (listener != null) {
            if (v == backButton) {
                listener.onBackClick();
            } else if (v == removeButton) {
                listener.onRemoveClick();
                // total drops only after a remove that reached a listener, so a later
                // setCurrentIndex shows the smaller count.
                total--;
            }
        }
    }

    /**
     * Receives the two button clicks after the popup has closed.
     */
    public interface PullDownMenuListener {
        void onBackClick();
        void onRemoveClick();
    }
}
