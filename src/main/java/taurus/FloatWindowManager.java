/*
 * The app's unified float-window queue: floating windows (DDUnifyFloatWindowShowObject) are shown one
 * at a time at the top of the current screen. enqueue queues a window (replacing a queued one of the
 * same kind and key) and, when none is showing, gives the next one whose listener agrees its turn;
 * show puts its view on the top activity; remove takes a window off the screen or out of the queue,
 * tells its listener, and moves on to the next.
 */
package taurus;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.unifyfloatwindow.DDUnifyFloatWindowShowObject;

import java.util.Iterator;
import java.util.LinkedList;

public class FloatWindowManager {

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private final LinkedList<DDUnifyFloatWindowShowObject> mQueue = new LinkedList<>();
    private DDUnifyFloatWindowShowObject mShowing;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    private static boolean same(DDUnifyFloatWindowShowObject a, DDUnifyFloatWindowShowObject.SHOW_TYPE type, String key) {
        return a != null && a.getShowType() == type && (key == null ? a.getKey() == null : key.equals(a.getKey()));
    }

    public synchronized void enqueue(DDUnifyFloatWindowShowObject object) {
        if (object == null) {
            return;
        }
        Iterator<DDUnifyFloatWindowShowObject> it = mQueue.iterator();
        while (it.hasNext()) {
            if (same(it.next(), object.getShowType(), object.getKey())) {
                it.remove();
            }
        }
        mQueue.add(object);
        next();
    }

    /** Puts the window's view at the top of the current activity's content. */
    public synchronized void show(DDUnifyFloatWindowShowObject object) {
        if (object == null || object.getView() == null) {
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        View view = object.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(view, lp);
        mShowing = object;
    }

    public synchronized void remove(DDUnifyFloatWindowShowObject.SHOW_TYPE type, String key) {
        if (same(mShowing, type, key)) {
            DDUnifyFloatWindowShowObject showing = mShowing;
            mShowing = null;
            View view = showing.getView();
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (showing.getShowListener() != null) {
                showing.getShowListener().dismiss();
            }
            next();
            return;
        }
        Iterator<DDUnifyFloatWindowShowObject> it = mQueue.iterator();
        while (it.hasNext()) {
            if (same(it.next(), type, key)) {
                it.remove();
            }
        }
    }

    private void next() {
        while (mShowing == null && !mQueue.isEmpty()) {
            DDUnifyFloatWindowShowObject object = mQueue.poll();
            DDUnifyFloatWindowShowObject.ShowListener listener = object.getShowListener();
            if (listener == null || listener.shouldShow(object)) {
                if (listener != null) {
                    listener.show();
                } else {
                    show(object);
                }
                return;
            }
        }
    }
}
