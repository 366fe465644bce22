/*
 * The side drawer of a web page screen, driven by the ui.drawer plugin through the DrawerModel it
 * provides. init puts a runtime web page (nav id and URL from the config) into a panel that slides
 * in from the config's side over a dimmed scrim; config changes URL, width, dimming, content push
 * and side; open and close slide the panel and tell the listener the new state (1 open, 0 closed);
 * enable and disable allow or block the edge swipe that opens it. While open it is the active
 * page for nav messages; the drawer component hears init progress (start, finish, error).
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.activity.IFragmentCallback;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.plugin.delegate.DrawerModel;
import com.alibaba.lightapp.runtime.plugin.ui.Drawer;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawerDelegate {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPENED = 1;

    private static final long SLIDE_DURATION_MS = 250;
    private static final int SCRIM_COLOR = 0x99000000;
    private static final int EDGE_WIDTH_DP = 20;
    private static final String FRAGMENT_TAG_PREFIX = "drawer_";

    /** Told when the drawer has opened (1) or closed (0). */
    public interface Listener {
        void onDrawerStateChanged(int state);
    }

    private final Activity mActivity;
    private final Model mModel = new Model();
    private Listener mListener;

    private FrameLayout mOverlay;
    private View mScrim;
    private FrameLayout mPanel;
    private View mEdge;
    private BaseRuntimeFragment mFragment;
    private Drawer mDrawer;

    private String mNavId;
    private String mUrl;
    private int mWidth;
    private float mAlpha = 1.0f;
    private boolean mPushContent;
    private int mFrom = Gravity.START;
    private boolean mEnabled = true;
    private boolean mOpened;
    private boolean mDestroyed;

    public DrawerDelegate(Activity activity) {
        mActivity = activity;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** The drawer is built lazily on init; nothing is shown before. */
    public void onCreate() {
        mDestroyed = false;
    }

    public void onResume() {
        if (mFragment != null && mOpened) {
            mFragment.handleNavResume();
        }
    }

    public void onPause() {
        if (mFragment != null && mOpened) {
            mFragment.handleNavPause();
        }
    }

    public void onDestroy() {
        mDestroyed = true;
        if (mFragment != null) {
            mFragment.handleActivityOnDestroy();
        }
        if (mOverlay != null && mOverlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
        }
        mOverlay = null;
        mFragment = null;
        mDrawer = null;
    }

    /** Open drawers take nav messages and the current nav id. */
    public boolean isActive() {
        return mOpened && mFragment != null;
    }

    public String getNavId() {
        return mNavId;
    }

    public void deliverMessage(NavMessageQueue.NavMessage message) {
        if (mFragment != null && message != null) {
            mFragment.dispatchEvent("message", message.toJSON());
        }
    }

    public DrawerModel provideDelegateModel() {
        return mModel;
    }

    private void applyConfig(Drawer.Config config, boolean all) {
        int mask = all ? 0xff : config.updateMask;
        if ((mask & Drawer.Config.MASK_ID) != 0 && config.id != null) {
            mNavId = config.id;
        }
        if ((mask & Drawer.Config.MASK_URL) != 0) {
            mUrl = config.url;
        }
        if ((mask & Drawer.Config.MASK_WIDTH) != 0) {
            mWidth = config.width;
        }
        if ((mask & Drawer.Config.MASK_ALPHA) != 0) {
            mAlpha = Math.max(0f, Math.min(1f, config.alpha));
        }
        if ((mask & Drawer.Config.MASK_PUSH_CONTENT) != 0) {
            mPushContent = config.pushContent;
        }
        if ((mask & Drawer.Config.MASK_FROM) != 0) {
            mFrom = config.from;
        }
    }

    private void doInit(Drawer.Config config) {
        if (mDestroyed || mActivity.isFinishing()) {
            notifyInit(Drawer.STATUS_ERR, "activity finishing");
            return;
        }
        notifyInit(Drawer.STATUS_START, null);
        removePage();
        applyConfig(config, true);
        try {
            ensureViews();
            layoutPanel();
            loadPage(mUrl);
            notifyInit(Drawer.STATUS_FINISH, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            notifyInit(Drawer.STATUS_ERR, e.getMessage());
        }
    }

    private void doConfig(Drawer.Config config) {
        String oldUrl = mUrl;
        applyConfig(config, false);
        if (mOverlay == null) {
            return;
        }
        layoutPanel();
        if ((config.updateMask & Drawer.Config.MASK_URL) != 0 && mUrl != null && mUrl.length() != 0
                && !mUrl.equals(oldUrl)) {
            removePage();
            loadPage(mUrl);
        }
        if (mOpened) {
            mScrim.setAlpha(mAlpha);
            pushContent(true);
        }
    }

    private void ensureViews() {
        if (mOverlay != null) {
            return;
        }
        ViewGroup root = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (root == null) {
            throw new IllegalStateException("no content root");
        }
        mOverlay = new FrameLayout(mActivity);
        mOverlay.setClickable(false);

        mScrim = new View(mActivity);
        mScrim.setBackgroundColor(SCRIM_COLOR);
        mScrim.setVisibility(View.GONE);
        mScrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClose();
            }
        });
        mOverlay.addView(mScrim, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPanel = new FrameLayout(mActivity);
        mPanel.setId(View.generateViewId());
        mPanel.setBackgroundColor(Color.WHITE);
        mPanel.setClickable(true);
        mPanel.setVisibility(View.INVISIBLE);
        mOverlay.addView(mPanel, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));

        mEdge = new View(mActivity);
        mEdge.setOnTouchListener(new EdgeSwipe());
        int edgeWidth = (int) (EDGE_WIDTH_DP * mActivity.getResources().getDisplayMetrics().density);
        mOverlay.addView(mEdge, new FrameLayout.LayoutParams(edgeWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        root.addView(mOverlay, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private boolean fromLeft() {
        int absolute = Gravity.getAbsoluteGravity(mFrom, mOverlay.getLayoutDirection());
        return (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.RIGHT;
    }

    private int panelWidth() {
        int screen = mActivity.getResources().getDisplayMetrics().widthPixels;
        return mWidth > 0 ? Math.min(mWidth, screen) : screen * 4 / 5;
    }

    private void layoutPanel() {
        int gravity = fromLeft() ? Gravity.LEFT : Gravity.RIGHT;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPanel.getLayoutParams();
        lp.width = panelWidth();
        lp.gravity = gravity;
        mPanel.setLayoutParams(lp);
        FrameLayout.LayoutParams edgeLp = (FrameLayout.LayoutParams) mEdge.getLayoutParams();
        edgeLp.gravity = gravity;
        mEdge.setLayoutParams(edgeLp);
        if (!mOpened) {
            mPanel.setTranslationX(hiddenOffset());
        }
        updateEdge();
    }

    private float hiddenOffset() {
        return fromLeft() ? -panelWidth() : panelWidth();
    }

    private void updateEdge() {
        if (mEdge != null) {
            mEdge.setVisibility(mEnabled && !mOpened && mFragment != null ? View.VISIBLE : View.GONE);
        }
    }

    private void loadPage(String url) {
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("drawer url is empty");
        }
        WebViewModel model = new WebViewModel();
        model.setId(mNavId);
        model.setUrl(url);
        BaseRuntimeFragment fragment = RuntimeWebViewFragment.newInstance(model);
        fragment.setNavId(mNavId);
        if (mActivity instanceof IFragmentCallback) {
            fragment.setFragmentCallback((IFragmentCallback) mActivity);
        }
        fragment.preLoad(mActivity);
        FragmentManager fm = mActivity.getFragmentManager();
        fm.beginTransaction()
            .add(mPanel.getId(), fragment, FRAGMENT_TAG_PREFIX + mNavId)
            .commitAllowingStateLoss();
        mFragment = fragment;
        if (!mOpened) {
            fragment.handleNavPause();
        }
        updateEdge();
    }

    private void removePage() {
        if (mFragment == null) {
            return;
        }
        BaseRuntimeFragment old = mFragment;
        mFragment = null;
        try {
            mActivity.getFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        updateEdge();
    }

    private boolean doOpen() {
        if (mOverlay == null || mFragment == null) {
            return false;
        }
        if (mOpened) {
            return true;
        }
        mOpened = true;
        updateEdge();
        mPanel.setVisibility(View.VISIBLE);
        mScrim.setVisibility(View.VISIBLE);
        mScrim.setAlpha(0f);
        mScrim.animate().alpha(mAlpha).setDuration(SLIDE_DURATION_MS).start();
        mPanel.animate().translationX(0f).setDuration(SLIDE_DURATION_MS).start();
        pushContent(true);
        mFragment.handleNavResume();
        if (mListener != null) {
            mListener.onDrawerStateChanged(STATE_OPENED);
        }
        return true;
    }

    private boolean doClose() {
        if (mOverlay == null || mFragment == null) {
            return false;
        }
        if (!mOpened) {
            return true;
        }
        mOpened = false;
        mScrim.animate().alpha(0f).setDuration(SLIDE_DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!mOpened && mScrim != null) {
                    mScrim.setVisibility(View.GONE);
                    mPanel.setVisibility(View.INVISIBLE);
                }
            }
        }).start();
        mPanel.animate().translationX(hiddenOffset()).setDuration(SLIDE_DURATION_MS).start();
        pushContent(false);
        mFragment.handleNavPause();
        updateEdge();
        if (mListener != null) {
            mListener.onDrawerStateChanged(STATE_CLOSED);
        }
        return true;
    }

    /** With pushContent the page under the drawer moves aside by the panel width. */
    private void pushContent(boolean open) {
        ViewGroup root = (ViewGroup) mOverlay.getParent();
        if (root == null) {
            return;
        }
        float shift = open && mPushContent ? (fromLeft() ? panelWidth() : -panelWidth()) : 0f;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child != mOverlay) {
                child.animate().translationX(shift).setDuration(SLIDE_DURATION_MS).start();
            }
        }
    }

    private void notifyInit(int status, String message) {
        Drawer drawer = mDrawer;
        if (drawer == null) {
            return;
        }
        JSONObject extras = null;
        if (message != null) {
            extras = new JSONObject();
            try {
                extras.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        drawer.callbackInitStatus(status, extras);
    }

    /** Opens the drawer when a swipe from its edge goes a third of the panel inward. */
    private class EdgeSwipe implements View.OnTouchListener {
        private float mDownX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!mEnabled || mOpened) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_UP:
                    float dx = event.getRawX() - mDownX;
                    if (!fromLeft()) {
                        dx = -dx;
                    }
                    if (dx > panelWidth() / 3f) {
                        doOpen();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    /** The plugin calls in from its worker threads; the drawer's views are touched on the UI thread. */
    private class Model extends DrawerModel {
        @Override
        public void onBindComponent(Component<?> component) {
            if (component instanceof Drawer) {
                mDrawer = (Drawer) component;
            }
        }

        @Override
        public void onUnbindComponent(Component<?> component) {
            if (component == mDrawer) {
                mDrawer = null;
            }
        }

        @Override
        public void init(Drawer.Config config) {
            if (config != null) {
                mActivity.runOnUiThread(() -> doInit(config));
            }
        }

        @Override
        public void config(Drawer.Config config) {
            if (config != null) {
                mActivity.runOnUiThread(() -> doConfig(config));
            }
        }

        @Override
        public boolean open() {
            if (mOverlay == null || mFragment == null) {
                return false;
            }
            mActivity.runOnUiThread(() -> doOpen());
            return true;
        }

        @Override
        public boolean close() {
            if (mOverlay == null || mFragment == null) {
                return false;
            }
            mActivity.runOnUiThread(() -> doClose());
            return true;
        }

        @Override
        public void enable() {
            mEnabled = true;
            mActivity.runOnUiThread(() -> updateEdge());
        }

        @Override
        public void disable() {
            mEnabled = false;
            mActivity.runOnUiThread(() -> updateEdge());
        }
    }
}
