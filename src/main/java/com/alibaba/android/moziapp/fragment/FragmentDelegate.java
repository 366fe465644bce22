/*
 * Gives a view component hosted by an Activity a fragment-like lifecycle without using real
 * fragments. attach stores the activity and creates a wrapping FrameLayout. start then inflates
 * the subclass view into it, calls onViewCreated and onCreate, and moves its LifecycleRegistry to
 * CREATED. resume and pause send the RESUMED and PAUSED events, and stop clears the container,
 * calls onTearDown and onDestroyed, and sends ON_DESTROY. Subclasses override the empty hooks, and
 * observers follow through getLifecycle.
 */
package com.alibaba.android.moziapp.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alibaba.android.mozisdk.utils.DDLog;

import taurus.StringUtils3;

public abstract class FragmentDelegate implements LifecycleOwner {

    private static final String TAG = FragmentDelegate.class.getSimpleName();

    private Activity activity;

    /**
     * Makes start and stop run once per cycle; a second start without a stop returns early.
     */
    private boolean started;

    private boolean resumed;
    /**
     * Created in attach and used by start and stop, so attach must come first.
     */
    private FrameLayout container;

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public FragmentDelegate attach(Activity activity) {
        this.activity = activity;
        this.container = new FrameLayout(activity);
        return this;
    }

    public Activity getActivity() {
        return activity;
    }


    public void start() {
        if (started) {
            return;
        }

        started = true;

        // Subclasses must override createView to return a real view, because the result is added
        // to the container here and not by the inflater.
        View view = createView(LayoutInflater.from(activity), container, null);
        container.addView(view);

        // Hooks get the container, not the inflated view, and onCreate runs after view lookup, so
        // onCreate may use views found in onViewCreated.
        onViewCreated(container, null);

        onCreate((Bundle) null);

        logLifecycle("frag start");
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    /**
     * Not guarded by started; each call sends ON_RESUME again.
     */
    public void resume(){
        logLifecycle("frag resume");
        resumed = true;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public void pause(){
        logLifecycle("frag pause");
        resumed = false;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    protected String getDelegateName(){
        return getClass().getSimpleName();
    }

    public boolean isResumed() {
        return resumed;
    }

    public void stop() {
        if (!started) {
            return;
        }

        started = false;

        // Views are detached before the teardown hooks run.
        container.removeAllViews();

        onTearDown();

        onDestroyed();

        logLifecycle("frag stop");
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    private void logLifecycle(String prefix){
        DDLog.d(TAG, StringUtils3.concat(prefix, getDelegateName(), " : ", String.valueOf(hashCode())));
    }

    public View getContainerView() {
        return container;
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }


    public void onCreate(Bundle savedInstanceState) {

    }

    public void onTearDown() {

    }

    public void onDestroyed() {

    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

}
