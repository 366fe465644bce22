/*
 * Keeps a lock-guarded stack of pre-built items that a subclass creates in createItem, so they can
 * be built ahead of time by prefill and taken later by acquire, possibly on different threads.
 * prefill builds items until the pool reaches getPrefillCount and, if anything was created, clears
 * the calling thread's pending view run queue through reflection. The lock guards only the list
 * while createItem runs outside it, so overlapping prefill calls can overshoot the count. enabled,
 * getCapacity and getTimeout are exposed for callers and are not read by this class.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 闭包类，为了给子级统一处理预加载和释放的逻辑的异步factorymap
 */
public abstract class ViewFactoryPool<T> {

    /**
     * Guards every access to pool.
     */
    private final Object lock = new Object();
    private List<T> pool = new ArrayList<>();
    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 获取capacity
     */
    public abstract int getCapacity();

    /**
     * 创建一个可复用的view
     */
    protected abstract T createItem(LayoutInflater layoutInflater, Context context);

    protected int getPrefillCount() {
        return 1;
    }

    public int getTimeout() {
        return 2000;
    }

    static private boolean checkDrawables = false;
    static private boolean releaseDrawables = false;
    private static final String TAG = "CreateViewTask";

    /**
     * 检查view及其子view的背景和图片drawable并打印日志，开启释放开关时清除BitmapDrawable
     */
    @SuppressWarnings("deprecation")
    private void checkViewDrawables(View view) {
        if (view == null) {
            return;
        }
        // Every background is logged; only BitmapDrawable ones are detailed and, when release is
        // on, removed.
        Drawable background = view.getBackground();
        if (background != null) {
            if (background instanceof BitmapDrawable) {
                logDrawable(background, view, "background");
                if (releaseDrawables) {
                    Log.e(TAG, "ViewFactoryCheckDrawable BitmapDrawable release background:" + background);
                    // setBackground exists only from API 16, so older versions use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(null);
                    } else {
                        view.setBackground(null);
                    }
                }
            }
            Log.e(TAG, "ViewFactoryCheckDrawable background creator:" + getClass().getSimpleName() + " drawable:" + background + " view:" + view.getClass().getSimpleName() + "=>" + view + " id:" + view.getId());
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    logDrawable(drawable, view, "imageSrc");
                    if (releaseDrawables) {
                        Log.e(TAG, "ViewFactoryCheckDrawable BitmapDrawable release imageSrc:" + drawable);
                        imageView.setImageDrawable(null);
                    }
                }
                Log.e(TAG, "ViewFactoryCheckDrawable imageSrc creator:" + getClass().getSimpleName() + " drawable:" + drawable + " view:" + view.getClass().getSimpleName() + "=>" + view + " id:" + view.getId());
            }
        }
        // Walks children depth-first so a whole inflated tree is checked.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                checkViewDrawables(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * 打印BitmapDrawable中bitmap的大小等信息
     */
    @SuppressWarnings("deprecation")
    public void logDrawable(Drawable drawable, View view, String type) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                int size;
                // From API 19 getAllocationByteCount reports the real backing allocation, which
                // can exceed getByteCount for reused bitmaps.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    size = bitmap.getByteCount();
                } else {
                    size = bitmap.getAllocationByteCount();
                }
                Log.e(TAG, "ViewFactoryCheckDrawable bitmap:" + bitmap + " size:" + size + " type:" + type + " creator:" + getClass().getSimpleName() + " view:" + view.getClass().getSimpleName() + "=>" + view + " id:" + view.getId() + " drawable:" + drawable);
            }
        }
    }

    /**
     * Returns how many items this call created. Example: with a prefill count of 1, an empty pool
     * yields one item and returns 1, while a pool that already holds one returns 0 at once.
     */
    public int prefill(LayoutInflater layoutInflater, Context context) {
        int count = 0;
        try {
            for (; ; ) {  //无限循环
                synchronized (lock) {
                    // Size is checked under the lock, but creation below runs outside it so
                    // acquire is not blocked while an item is built.
                    if (pool.size() >= getPrefillCount()) {
                        break;
                    }
                }

                DDLog.a(TAG,"createView " + this);
                T view = createItem(layoutInflater, context);
                // A null item ends prefilling early.
                if (view == null) {
                    DDLog.b(TAG,"createView return null " + this);
                    break;
                }
                if (checkDrawables && view instanceof View) {
                    checkViewDrawables((View) view);
                }
                count++;
                synchronized (lock) {
                    pool.add(view);
                }
            }
        } catch (Throwable e) {
            DDLog.b(TAG, "create error " + Log.getStackTraceString(e));
        }
        // The run queue is cleared only after at least one item was created.
        if (count > 0) {
            clearRunQueue();
        }
        return count;
    }

    /**
     * Hands out the most recently added item, or null when empty so the caller must build its own.
     */
    public T acquire() {
        synchronized (lock) {
            if (pool.size() > 0) {
                return pool.remove(pool.size() - 1);
            } else {
                return null;
            }
        }
    }

    /**
     * Drops the references without inspecting their drawables.
     */
    public void clear() {
        synchronized (lock) {
            pool.clear();
        }
    }

    /**
     * Reads ViewRootImpl's static ThreadLocal sRunQueues through reflection and empties the
     * mActions list of the calling thread's queue, discarding whatever actions were pending there.
     * Any missing class or field, or any other error, is only logged.
     */
    private final static void clearRunQueue() {
        try {
            DDLog.b(TAG,"reflect start");
            Class viewRootClass = Class.forName("android.view.ViewRootImpl");
            if (viewRootClass == null) {
                DDLog.b(TAG, "reflect viewRootClass == null");
                return;
            }

            Field field = viewRootClass.getDeclaredField("sRunQueues");

            if (field == null) {
                DDLog.b(TAG, "reflect field == null");
                return;
            }
            field.setAccessible(true);
            Object sRunQueues = field.get(null);
            if (sRunQueues instanceof ThreadLocal) {

                // ThreadLocal.get returns the value for the calling thread, so only queues of the
                // thread that ran prefill are touched.
                Object runQueue = ((ThreadLocal) sRunQueues).get();
                if (runQueue == null) {
                    DDLog.b(TAG,"reflect runQueue == null");
                    return;
                }
                Class runQueueClass = runQueue.getClass();
                if (runQueueClass == null) {
                    DDLog.b(TAG,"reflect runQueueClass == null");
                    return;
                }

                Field actionField = runQueueClass.getDeclaredField("mActions");
                if (actionField == null) {
                    DDLog.b(TAG,"reflect actionField == null");
                    return;
                }

                actionField.setAccessible(true);
                Object actions = actionField.get(runQueue);
                if (actions instanceof List) {
                    List actionList = (List) actions;
                    actionList.clear();
                    DDLog.b(TAG,"reflect actions  clear!");
                } else {
                    DDLog.b(TAG,"reflect actions  == null");
                }
            } else {
                DDLog.b(TAG,"reflect sRunQueues == null");
            }
        } catch (Throwable e) {
            DDLog.b(TAG,"reflect error " + Log.getStackTraceString(e));
        }
    }
}
