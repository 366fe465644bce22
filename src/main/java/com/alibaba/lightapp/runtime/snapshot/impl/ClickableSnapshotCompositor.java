/*
 * Makes a displayed snapshot image respond to taps. A touch listener on the snapshot view
 * recognizes a quick tap from its down and up events, reports it, shows an optional waiting
 * dialog, and then either opens the link of a matching hot area or caches the tap's raw screen
 * position. When the parent's detach animation ends, the dialog is hidden and any cached tap is
 * replayed as a synthesized down and up pair on the activity's decor view, so the tap reaches the
 * content underneath. The hot area list, the snapshot view and the activity come from the parent
 * compositor.
 */
package com.alibaba.lightapp.runtime.snapshot.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotStore;

import taurus.LongParser;

public class ClickableSnapshotCompositor extends ComparableSnapshotCompositor {

    private static final String                      TAG                            = "ClickableSnapshotCompositor";

    /**
     * Sentinel meaning no tap is cached; a tap whose raw X is exactly -1 therefore cannot be
     * cached.
     */
    private final static float                       RAW_AXIS_VALUE_NONE            = -1;
    /**
     * A press counts as a tap only if it lasts under 200 ms and moves under 10 pixels on each
     * axis, as checked in isClick.
     */
    private final static long                        MAX_JUDGE_CLICK_DURATION       = 200;
    private final static float                       MAX_JUDGE_CLICK_XY_DISTANCE    = 10;

    private long                                     mPressStartTime;
    private float                                    mPressedX;
    private float                                    mPressedY;

    private float                                    mCacheRawX                     = RAW_AXIS_VALUE_NONE;
    private float                                    mCacheRawY                     = RAW_AXIS_VALUE_NONE;

    /**
     * Pixels subtracted from the raw Y before it is converted and matched against hot area bounds.
     */
    private int                                      mHotAreaPaddingTop;

    private IClickReporter                           mClickReporter;

    private IDialog                                  mDialog;

    /**
     * The dialog may be null, in which case taps show and hide nothing.
     */
    public ClickableSnapshotCompositor(Activity context, String snapshot, SnapshotStore store, IDialog dialog) {
        super(context, snapshot, store);

        mDialog = dialog;
    }

    public void setHotAreaPaddingTop(int paddingTop) {
        mHotAreaPaddingTop = paddingTop;
    }

    @Override
    public void attachSnapshot(String snapshot, ViewGroup.LayoutParams lp) throws SnapshotException {
        super.attachSnapshot(snapshot, lp);

        // The listener returns true for every event, so the snapshot consumes all touches; content
        // below only sees a tap when it is replayed on detach.
        mSnapshotImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Wall-clock time, matched by the System.currentTimeMillis call in
                        // isClick.
                        mPressStartTime = System.currentTimeMillis();
                        // View-local coordinates decide whether this is a tap, while raw screen
                        // coordinates are used for hot areas and replay.
                        mPressedX = event.getX();
                        mPressedY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isClick(event.getX(), event.getY())) {
                            float rawX = event.getRawX();
                            float rawY = event.getRawY();

                            if (mClickReporter != null) {
                                mClickReporter.reportClick(rawX, rawY);
                            }
                            // Reporting happens even without an activity; the dialog, the hot area
                            // check and caching all need one.
                            if (getActivity() == null) {
                                break;
                            }

                            if (mDialog != null) {
                                mDialog.show();
                            }
                            // A hot area that opened a link consumes the tap and drops any earlier
                            // cached tap, so nothing is replayed on detach.
                            if (handleHotArea(rawX, rawY)) {
                                mCacheRawX = RAW_AXIS_VALUE_NONE;
                                break;
                            }
                            // remember the click so it can be replayed once the snapshot is gone
                            if (mCacheRawX == RAW_AXIS_VALUE_NONE) {
                                // Only the first unhandled tap is kept; later taps are ignored
                                // until dispatchCachedClickEvent clears the cache.
                                mCacheRawX = rawX;
                                mCacheRawY = rawY;
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onDetachAnimationEnd() {
        if (mDialog != null) {
            mDialog.hide();
        }
        super.onDetachAnimationEnd();
        // Runs last, after the dialog is hidden and the parent has finished its detach handling.
        dispatchCachedClickEvent();
    }

    public void setClickReporter(IClickReporter reporter) {
        mClickReporter = reporter;
    }

    private void dispatchCachedClickEvent() {
        if (mCacheRawX == RAW_AXIS_VALUE_NONE) {
            return;
        }

        // Timestamps use the uptimeMillis base, and the up is stamped 40 ms after the down so the
        // pair reads as a short tap.
        long downTime = SystemClock.uptimeMillis();
        // Raw screen coordinates are passed as the event coordinates for the decor view, with
        // metaState 0.
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, mCacheRawX, mCacheRawY, 0);
        long upTime = downTime + 40;
        final MotionEvent upEvent = MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_UP, mCacheRawX, mCacheRawY, 0);

        Activity activity = getActivity();
        if(activity != null ) {
            final View decor = activity.getWindow().getDecorView();
            if (decor != null) {
                // Posted so both events are dispatched later on the UI thread, down before up,
                // rather than inside the detach callback.
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.dispatchTouchEvent(downEvent);
                        decor.dispatchTouchEvent(upEvent);
                    }
                });
            }
        }

        // Cleared even when there is no activity or decor view, so a cached tap is replayed at
        // most once.
        mCacheRawX = RAW_AXIS_VALUE_NONE;
    }

    private boolean isClick(float x, float y) {
        // Example: a down at (100, 100) and an up 150 ms later at (108, 95) moves 8 and 5, so it
        // is a tap; an up after 210 ms, or a move of exactly 10, is not, because every check is
        // strict.
        return (System.currentTimeMillis() - mPressStartTime < MAX_JUDGE_CLICK_DURATION && Math.abs(x - mPressedX) < MAX_JUDGE_CLICK_XY_DISTANCE && Math
                .abs(y - mPressedY) < MAX_JUDGE_CLICK_XY_DISTANCE);
    }

    private boolean handleHotArea(float x, float y) {
        if (mHotArea != null) {
            // Not null here, because the touch listener returns before calling this when
            // getActivity() is null.
            float density = getActivity().getResources().getDisplayMetrics().density;
            y -= mHotAreaPaddingTop;

            // Converts pixels to density-independent units before comparing with the bounds; for
            // example, density 3, raw y 330 and padding 30 give (330 - 30) / 3 = 100.
            x /= density;
            y /= density;

            // Walks from the last item to the first, so where areas overlap the later item wins.
            for (int i = mHotArea.size() - 1; i >= 0; --i) {
                try {
                    JSONObject item = mHotArea.getJSONObject(i);
                    JSONObject area = item.getJSONObject("area");
                    float top = LongParser.toFloat(area.getFloat("top"));
                    float left = LongParser.toFloat(area.getFloat("left"));
                    float bottom = LongParser.toFloat(area.getFloat("bottom"));
                    float right = LongParser.toFloat(area.getFloat("right"));
                    // Bounds are strict, so a point exactly on an edge matches nothing; a hit
                    // whose action type is not openLink falls through to earlier items.
                    if (x < right && x > left && y > top && y < bottom) {
                        JSONObject action = item.getJSONObject("action");
                        if (TextUtils.equals("openLink", action.getString("type"))) {
                            String url = action.getJSONObject("param").getString("url");
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            RuntimeNavigator.open(getActivity(), bundle);

                            return true;
                        }
                    }
                } catch (Throwable e) {
                    // A malformed item is logged and skipped, and the loop goes on with the next
                    // one.
                    MiniLogger.traceApi(TAG, "handleHotArea throws", e.getMessage());
                }
            }
        }

        return false;
    }

    public interface IClickReporter {
        public void reportClick(float x, float y);
    }

    public interface IDialog {
        public void show();
        public void hide();
    }

    /**
     * An inner class, not a static one, so it uses the enclosing compositor's activity.
     */
    public class DefaultDialog implements IDialog {
        private DDProgressDialog mDialog;

        @Override
        public void show() {
            // Each show creates a new progress dialog that can be cancelled by touching outside
            // it.
            mDialog = DDProgressDialog.showProgress(getActivity(),null,"",false,true);
            mDialog.setCanceledOnTouchOutside(true);
        }

        @Override
        public void hide() {
            if (mDialog != null) {
                mDialog.dismiss();
                // Set to null so that a second hide does nothing.
                mDialog = null;
            }
        }
    }
}
