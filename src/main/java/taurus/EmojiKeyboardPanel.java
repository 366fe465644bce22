/*
 * Keeps an EditText, the soft keyboard and a separate emoji panel view taking turns at the bottom
 * of an activity, so that at most one of keyboard and panel is open. The five-argument constructor
 * wires touch and click listeners that route through showPanel, hidePanel, showKeyboard and
 * hideKeyboard. A single Handler posts every delayed step after 200 ms. In portrait, the content
 * view's LinearLayout weight is first swapped for its current pixel height and then restored 200
 * ms later, which holds the content steady while keyboard and panel trade places. Whether the
 * keyboard is open is read from the gap between the root view and the visible display frame, and
 * an optional PanelListener hears each show and hide.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrovik.uisdk.R;

public class EmojiKeyboardPanel {

    private static final String TAG = "JalrovikEmojiKeyboard";
    private static final int REQUEST_CODE = 831;
    private static final String SOFT_KEYBOARD_HEIGHT = "SoftKeyboardHeight";
    private static final String NAV_BAR_BACKGROUND_NAME = "navigationBarBackground";

    private Activity activity;
    private EditText inputEditText;
    private View panelView;
    private View contentView;
    private InputMethodManager inputMethodManager;
    private ImageView toggleIcon;

    private Handler handler;
    private PanelListener listener;
    public EmojiKeyboardPanel(Activity activity, EditText normalEt, View panelView,
                              View toggleIcon, View contentView) {
        bindViews(activity, normalEt, panelView, toggleIcon, contentView);
    }

    /**
     * Sets only the activity and handler. inputEditText, panelView, contentView, toggleIcon and
     * inputMethodManager stay null, so methods that use them must not be called on an instance
     * built this way.
     */
    public EmojiKeyboardPanel(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
    }

    /**
     * Stores the views, installs the three listeners, puts the window into adjust-resize mode with
     * the keyboard starting hidden, and queues a keyboard show. toggleIcon is cast to ImageView,
     * so any other View type throws ClassCastException here.
     */
    private void bindViews(Activity activity, EditText inputEditText,
                           View panelView, View toggleIcon, View contentView) {
        this.activity = activity;
        this.inputEditText = inputEditText;
        this.panelView = panelView;
        this.contentView = contentView;
        this.toggleIcon = (ImageView) toggleIcon;

        // Returning false lets the EditText still take the touch for focus and cursor placement
        // after the panel has been swapped back for the keyboard.
        this.inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (panelView.isShown()) {
                        // In portrait the content height is pinned, the panel closes and the
                        // keyboard reopens, and the weight comes back 200 ms later. Landscape only
                        // swaps panel for keyboard.
                        if (isPortrait()) {
                            collapseContentWeight();
                            hidePanel(true);
                            scheduleExpandWeight();
                        } else {
                            hidePanel(true);
                        }
                    }
                }
                return false;
            }
        });

        // A tap on the content area closes whichever is open, panel first. hidePanel(false) does
        // not reopen the keyboard.
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (panelView.isShown()) {
                        hidePanel(false);
                    } else if (isKeyboardOpen()) {
                        hideKeyboard();
                    }
                }
                return false;
            }
        });

        // The toggle cycles through three cases: panel shown goes back to the keyboard; keyboard
        // open is replaced by the panel at the same height; neither open opens the panel alone.
        toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelView.isShown()) {
                    if (isPortrait()) {
                        collapseContentWeight();
                        hidePanel(true);
                        scheduleExpandWeight();
                    } else {
                        hidePanel(true);
                    }
                } else if (isKeyboardOpen()) {
                    collapseContentWeight();
                    showPanel();
                    scheduleExpandWeight();
                } else {
                    showPanel();
                }
            }
        });

        // 初始化键盘的输入模式
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With ADJUST_RESIZE the window shrinks when the keyboard opens, and that shrink is what
        // getKeyboardHeight measures through the visible display frame.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        handler = new Handler();
        scheduleShowKeyboard();
    }

    /**
     * Runs showKeyboard(true) 200 ms after binding, which in turn schedules another height read
     * 200 ms after that.
     */
    private void scheduleShowKeyboard() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(true);
            }
        }, 200);
    }

    /**
     * 当前是否显示为emoji表情面板，是，隐藏面板，返回true
     */
    public boolean hidePanelIfShown() {
        if (panelView.isShown()) {
            hidePanel(false);
            return true;
        }
        return false;
    }

    /**
     * The params object is changed in place, so the fixed height and zero weight take effect on
     * the next layout pass.
     */
    private void collapseContentWeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = contentView.getHeight();
        params.weight = 0;
    }

    /**
     * 延迟200ms后恢复内容区的权重
     */
    private void scheduleExpandWeight() {
        handler.postDelayed(() -> expandContentWeight(), 200);
    }

    /**
     * Only the weight is reset; params.height keeps the value pinned by collapseContentWeight.
     */
    private void expandContentWeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.weight = 1;
    }

    /**
     * get the soft Keyboard height
     */
    public int getKeyboardHeight() {
        // Example: root height 2340 and frame bottom 1440 give 900; with a 126 px navigation bar
        // the result is 774. With no keyboard the gap is the navigation bar alone, so the
        // subtraction brings the result to 0.
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int keyboardHeight = activity.getWindow().getDecorView().getRootView().getHeight() - r.bottom;

        if (hasNavigationBar(activity)) {
            keyboardHeight = keyboardHeight - getNavigationBarHeight(activity);
        }
        return keyboardHeight;
    }

    /**
     * Scans only the decor view's direct children for one whose resource entry name is
     * navigationBarBackground. Children without an id (-1) are skipped before the name lookup.
     */
    public boolean hasNavigationBar(Activity mActivity) {

        boolean isNavBar = false;
        ViewGroup mContentFrameLayout = (ViewGroup) mActivity.getWindow().getDecorView();
        if (null != mContentFrameLayout) {
            for (int i = 0; i < mContentFrameLayout.getChildCount(); i++) {
                String packageName = mContentFrameLayout.getChildAt(i).getContext()
                        .getPackageName();
                int id = mContentFrameLayout.getChildAt(i).getId();
                if ((id != -1) && NAV_BAR_BACKGROUND_NAME
                        .equals(mActivity.getResources().getResourceEntryName(id))) {
                    isNavBar = true;
                    break;
                }
            }
        }
        return isNavBar;
    }

    /**
     * Reads the platform navigation_bar_height dimension in pixels. It returns 0 for a null
     * context or when getIdentifier finds nothing (id 0).
     */
    public int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (heightId > 0) {
            height = resources.getDimensionPixelSize(heightId);
        }
        return height;
    }

    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * check if soft keyboard is open,top of keyboard higher than bottom of window indicate true.
     */
    private boolean isKeyboardOpen() {
        // Any positive height left after the navigation bar is subtracted counts as an open
        // keyboard.
        return getKeyboardHeight() > 0;
    }

    /**
     * Focus comes first because showSoftInput acts on the focused view.
     */
    private void showKeyboard(boolean refreshHeight) {
        //只有输入框获取焦点才能显示出键盘
        inputEditText.requestFocus();
        inputMethodManager.showSoftInput(inputEditText, 0);
        if (refreshHeight) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getKeyboardHeight();
                }
            }, 200);
        }
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    /**
     * 该方法为显示emoji表情面板
     */
    public void showPanel() {
        // The keyboard height must be measured before hideKeyboard runs, because once the keyboard
        // is gone the gap is 0. Measuring first lets the panel take exactly the space the keyboard
        // gives up. With no keyboard open, getDefaultPanelHeight supplies the height instead.
        if (isPortrait()) {
            int keyboardHeight = getKeyboardHeight();
            int panelHeight = keyboardHeight <= 0 ? getDefaultPanelHeight() : keyboardHeight;

            hideKeyboard();

            ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
            layoutParams.height = panelHeight;
            panelView.setVisibility(View.VISIBLE);
        } else {
            hideKeyboard();

            ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
            // Landscape ignores the keyboard and always uses a 110 dp panel.
            layoutParams.height = DensityUtil3.dp2px(110);
            panelView.setVisibility(View.VISIBLE);

        }
        // The toggle icon is only swapped when a listener is registered, because the icon update
        // sits inside the listener check.
        if (listener != null) {
            if (toggleIcon != null) {
                toggleIcon.setImageResource(R.drawable.xy_image_key);
            }
            listener.onPanelShown();
        }
    }

    /**
     * @param resetHeight 为true时，隐藏面板后重新弹出键盘
     */
    private void hidePanel(boolean resetHeight) {
        // The isShown guard makes a second call a no-op, so the listener never hears onPanelHidden
        // twice. Height is zeroed as well as set to GONE, and showPanel sets it again on the next
        // show.
        if (panelView.isShown()) {
            ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
            layoutParams.height = 0;
            panelView.setVisibility(View.GONE);

            if (resetHeight) {
                showKeyboard(false);
            }

            if (listener != null) {
                if (toggleIcon != null) {
                    toggleIcon.setImageResource(R.drawable.xy_image_expression);
                }
                listener.onPanelHidden();
            }
        }
    }


    /**
     * Only ever closes: it hides the panel without reopening the keyboard, or otherwise hides the
     * keyboard, and never shows the panel.
     */
    public void togglePanel() {
        if (panelView.isShown()) {
            hidePanel(false);
        } else if (isKeyboardOpen()) {
            hideKeyboard();
        }
    }

    public void refreshKeyboardHeight() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getKeyboardHeight();
            }
        }, 200);
    }

    private boolean isPortrait() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void setPanelListener(PanelListener listener) {
        this.listener = listener;
    }

    private int getDefaultPanelHeight() {
        return 0;
    }

    /**
     * Called synchronously from showPanel and hidePanel, after the visibility change, on whichever
     * thread made that call.
     */
    public interface PanelListener {
        void onPanelShown();

        void onPanelHidden();
    }
}
