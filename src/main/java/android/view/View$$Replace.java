/*
 * Lets an outside flag hide the view no matter what callers ask for. setVisibility always records
 * the requested value but only passes it to View while the view is not forced gone. setForceGone
 * switches between GONE and that recorded value.
 */
package android.view;

import android.content.Context;
import android.util.AttributeSet;

import taurus.ForceGoneAware;

public class View$$Replace extends View implements ForceGoneAware {
    public View$$Replace(Context context) {
        super(context);
    }

    public View$$Replace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View$$Replace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View$$Replace(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean forceGone;
    /**
     * The initializer runs after the super constructor, so this captures the visibility the
     * constructor or XML attributes set.
     */
    private int requestedVisibility = getVisibility();

    @Override
    public void setForceGone(boolean forceGone) {
        this.forceGone = forceGone;
        if (this.forceGone) {
            super.setVisibility(GONE);
        } else {

            super.setVisibility(requestedVisibility);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        requestedVisibility = visibility;
        if (!forceGone) {
            super.setVisibility(visibility);
        }
    }
}
