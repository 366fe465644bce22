/*
 * Keeps one process-wide, ordered record of activities so other code can look them up or finish
 * them by instance, exact class or simple class name. pushActivity appends and popActivity
 * removes, so the oldest activity sits first and getTopActivity returns the most recent push.
 * Every public method locks the single instance, and the Vector is also synchronized internally.
 * The current-activity reference and the background flag are separate state: only their setters
 * change them, and nothing here derives them from the list.
 */
package com.jaltatix.emm.base.util;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class EmmActivityManagerUtil {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Oldest entry first. Duplicates are possible because pushActivity never checks whether an
     * activity is already present.
     */
    private Vector<Activity> mActivities;

    private Activity currentActivity;

    /**
     * While this is true, popActivity leaves the list untouched.
     */
    private volatile boolean isFinishAll = false;

    private static volatile EmmActivityManagerUtil activityManagerUtil;

    private volatile boolean mIsBackground = false;

    /**
     * Captured from the first non-finishing activity passed to pushActivity and never replaced
     * after that.
     */
    private Application mApplication;

    private EmmActivityManagerUtil() {
        mActivities = new Vector<Activity>();
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static EmmActivityManagerUtil getInstance() {
        if (activityManagerUtil == null) {
            synchronized (EmmActivityManagerUtil.class) {
                if (activityManagerUtil == null) {
                    activityManagerUtil = new EmmActivityManagerUtil();
                }
            }
        }
        return activityManagerUtil;
    }

    /**
     * Scans from the oldest entry and returns the first activity whose simple class name matches.
     * A null name matches nothing and yields null.
     */
    public synchronized Activity findActivityByName(String strName) {
        for (int i = 0, size = mActivities.size(); i < size; i++) {
            Activity ac = mActivities.elementAt(i);
            if (TextUtils.equals(strName, ac.getClass().getSimpleName())) {
                return ac;
            }
        }
        return null;
    }

    /**
     * Only asks the activity to finish and does not remove it from the list. It does nothing when
     * the list is empty, even if an activity is given.
     */
    public synchronized void finishActivity(Activity activity) {
        if (mActivities == null || mActivities.isEmpty()) {
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Matches by exact runtime class, so subclasses of cls are left alone. Matches are collected
     * first and removed after the loop so the Vector is not changed while it is being enumerated.
     */
    public synchronized void finishActivity(Class<?> cls) {
        if (mActivities == null || mActivities.isEmpty() || cls == null) {
            return;
        }
        List<Activity> tempList = new ArrayList<>();
        Enumeration<Activity> enumeration = mActivities.elements();
        while (enumeration.hasMoreElements()) {
            Activity activity = enumeration.nextElement();
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                tempList.add(activity);
            }
        }
        mActivities.removeAll(tempList);
    }

    /**
     * Works like the class overload but compares simple names, so same-named classes from
     * different packages are all finished and removed.
     */
    public synchronized void finishActivity(String activity) {
        if (mActivities == null || mActivities.isEmpty() || TextUtils.isEmpty(activity)) {
            return;
        }
        List<Activity> tempList = new ArrayList<>();
        Iterator<Activity> iterator = mActivities.iterator();
        Activity temp;
        while (iterator.hasNext()) {
            temp = iterator.next();
            if (temp.getClass().getSimpleName().equals(activity)) {
                finishActivity(temp);
                tempList.add(temp);
            }
        }
        mActivities.removeAll(tempList);
    }

    /**
     * Unlike findActivityByName, a null or empty name returns null at once instead of scanning.
     */
    public synchronized Activity getActivity(String activity) {
        if (mActivities == null || mActivities.isEmpty() || TextUtils.isEmpty(activity)) {
            return null;
        }
        Enumeration<Activity> enumeration = mActivities.elements();
        while (enumeration.hasMoreElements()) {
            Activity mActivity = enumeration.nextElement();
            if (mActivity.getClass().getSimpleName().equals(activity)) {
                return mActivity;
            }
        }
        return null;
    }

    /**
     * Returns the live Vector itself, so callers see later pushes and pops, and any change they
     * make alters this manager's state.
     */
    public synchronized List<Activity> getActivityList() {
        return mActivities;
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The last element is the latest push. For example, after pushing A then B, this returns B.
     */
    public synchronized Activity getTopActivity() {
        if (mActivities == null || mActivities.isEmpty()) {
            return null;
        }
        return mActivities.get(mActivities.size() - 1);
    }

    public synchronized boolean isBackground() {
        return mIsBackground;
    }

    /**
     * Finishes every activity except those whose simple name equals mActivity; a null or empty
     * name finishes all of them. It iterates a copy of the list, skips entries that are null or
     * already finishing, and removes nothing from the list.
     */
    public synchronized void onFilterFinishActivity(String mActivity) {
        if (getActivityList() == null || getActivityList().isEmpty()) {
            return;
        }
        List<Activity> tempList = new ArrayList<>(getActivityList());
        Iterator<Activity> iterator = tempList.iterator();
        Activity temp;
        while (iterator.hasNext()) {
            temp = iterator.next();
            if (temp == null || temp.isFinishing()) {
                continue;
            }
            if (!TextUtils.isEmpty(mActivity) && TextUtils.equals(mActivity, temp.getClass().getSimpleName())) {
                continue;
            }
            temp.finish();
        }
    }

    /**
     * Removes the first occurrence of this instance; an activity that is not in the list leaves it
     * unchanged.
     */
    public synchronized void popActivity(Activity activity) {
        if (!isFinishAll) {
            mActivities.remove(activity);
        }
    }

    /**
     * Pops only the oldest activity with that simple name, even when several match.
     */
    public synchronized void popActivityByName(String name) {
        Activity temp = null;
        Enumeration<Activity> enumeration = mActivities.elements();
        while (enumeration.hasMoreElements()) {
            Activity tempActivity = enumeration.nextElement();
            if (TextUtils.equals(tempActivity.getClass().getSimpleName(), name)) {
                temp = tempActivity;
                break;
            }
        }
        if (temp != null) {
            popActivity(temp);
        }
    }

    /**
     * Adds the activity even when it is null or already finishing; only the capture of the
     * application depends on those checks.
     */
    public synchronized void pushActivity(Activity activity) {
        if (activity != null && !activity.isFinishing() && mApplication == null) {
            mApplication = activity.getApplication();
        }
        mActivities.add(activity);
    }

    public synchronized void setBackground(boolean isBackground) {
        mIsBackground = isBackground;
    }

    public synchronized void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

}
