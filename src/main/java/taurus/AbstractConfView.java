/*
 * Base for conference views. attach inflates a layout into a parent and lets an optional
 * ViewDecorator from the viewDecorator slot override the layout, binding and decoration. Where the
 * decorator declines, the subclass's own methods are used instead. Subclasses supply getLayoutId,
 * bindView and decorateView, and read the context that attach stores for them.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

/**
 * View Factory
 */
public abstract class AbstractConfView implements ViewDecorator{

    /**
     * Set only by attach, so it is null before a successful attach.
     */
    protected ConfPageContext context;

    private ViewDecorator decorator;

    public void attach(ConfPageContext context , ViewGroup addTo){
        // An index of -1 makes addView append the view at the end.
        attach(context, addTo, -1);
    }

    public void attach(ConfPageContext context, ViewGroup addTo, int index){
        // Returns before storing anything when an input is missing, so the view is neither
        // inflated nor added.
        if (addTo == null || context == null || context.activity == null) {
            return;
        }

        this.context = context;
        // Fetched again on every attach, so a decorator supplied through the slot applies from the
        // next attach on.
        decorator = getDecorator();

        // attachToRoot is false so the view can be bound and decorated before it is added below.
        View contentView = context.activity.getLayoutInflater().inflate(resolveLayoutId(), addTo, false);
        if (null == contentView) {
            return;
        }

        applyBinding(contentView);
        applyDecoration(contentView);

        addTo.addView(contentView, index);
    }

    private int resolveLayoutId(){
        // Example: a decorator id of 0 falls back to the subclass id, while a positive id replaces
        // it.
        if (decorator != null && decorator.getLayoutId() > 0) {
            return decorator.getLayoutId();
        } else {
            return getLayoutId();
        }
    }

    /**
     * A true from the decorator stops the subclass bindView from running. attach ignores the
     * returned boolean.
     */
    private boolean applyBinding(View rootView){

        if (rootView == null) {
            return true;
        } else if (decorator != null && decorator.bindView(rootView)) {
            return true;
        } else {
            return bindView(rootView);
        }
    }

    /**
     * Same precedence as applyBinding: subclass decorateView runs only when there is no decorator
     * or it returns false.
     */
    private boolean applyDecoration(View rootView){

        if (rootView == null) {
            return true;
        } else if (decorator != null && decorator.decorateView(rootView)) {
            return true;
        } else {
            return decorateView(rootView);
        }
    }

    @Override
    public abstract int getLayoutId();

    @Override
    public abstract boolean bindView(View rootView);

    @Slot("viewDecorator")
    public ViewDecorator getDecorator(){
        return null;
    }

    @Override
    public abstract boolean decorateView(View rootView);
}
