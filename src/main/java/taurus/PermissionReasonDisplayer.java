/*
 * Shows permission-request reasons as a banner inside an activity's decor view and removes them
 * again. showPermissionReasons turns each permission into a PermissionReason and finds or creates
 * one RequestReasonContainerView by a per-activity tag. It adds the reasons to that container and
 * marks the activity active in ContextVisibilityTracker. hidePermissionReasons removes reasons by
 * permission and, once the container has no children, detaches it and marks the activity inactive.
 * A click on the container detaches it at once, and show and hide do nothing unless FeatureSwitch8
 * is enabled.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.taurus.utils.permission.reason.RequestReasonContainerView;

import java.util.ArrayList;
import java.util.List;

public class PermissionReasonDisplayer extends PermissionReasonBase {

    @Override
    public void showPermissionReasons(final Activity context, String[] permissions) {
        // Needs a FrameLayout decor view because the container is added with
        // FrameLayout.LayoutParams; any other root, a null window, or no permissions ends the call
        // with nothing shown.
        if (!FeatureSwitch8.isEnabled() || null == permissions || permissions.length == 0
                || null == context || null == context.getWindow()
                || !(context.getWindow().getDecorView() instanceof FrameLayout)) {
            return;
        }
        List<PermissionReason> reasonList = new ArrayList<PermissionReason>();
        for (String permission : permissions) {
            PermissionReason reason = createReason(context, permission);
            // Reasons compare by title and description only, so the two storage permissions, which
            // map to the same texts, yield a single entry.
            if (null != reason && !reasonList.contains(reason)) {
                reasonList.add(reason);
            }
        }
        if (!reasonList.isEmpty()) {

            FrameLayout rootView = (FrameLayout) context.getWindow().getDecorView();
            // The tag includes the activity's hashCode, so a second show on the same activity
            // finds and extends the existing container instead of stacking another.
            ViewGroup childView = (ViewGroup) rootView.findViewWithTag(getReasonViewTag(context));
            RequestReasonContainerView contentView;
            if (childView instanceof RequestReasonContainerView) {
                contentView = (RequestReasonContainerView) childView;
            } else {
                contentView = new RequestReasonContainerView(context);
                contentView.setTag(getReasonViewTag(context));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Pushes the banner below the status bar; its width fills the decor view and its
                // height wraps the reasons.
                params.topMargin = getStatusBarHeight(context);
                rootView.addView(contentView, params);
            }

            for (PermissionReason reason : reasonList) {
                // Each reason is keyed by its own permission, so for merged reasons only the first
                // permission's name is used as the key.
                contentView.addReason(reason.getPermission(), reason);
            }

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detaches the whole container whatever permissions it shows; like
                    // removePermissionReasons, removeReasonView then calls onContextInactive.
                    removeReasonView(context);
                }
            });

            // Runs on every successful show, including shows that reuse an existing container.
            ContextVisibilityTracker.getInstance().onContextActive(context);
        }
    }

    @Override
    public void hidePermissionReasons(Activity context, String[] permissions) {
        if (FeatureSwitch8.isEnabled()) {
            removePermissionReasons(context, permissions);
        }
    }

    private void removePermissionReasons(Activity context, String[] permissions) {
        if (null == context || null == context.getWindow() || !(context.getWindow().getDecorView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup childView = (ViewGroup) ((ViewGroup) context.getWindow().getDecorView()).
                findViewWithTag(getReasonViewTag(context));
        if (childView instanceof RequestReasonContainerView) {
            if (null != permissions) {
                for (String permission : permissions) {
                    ((RequestReasonContainerView) childView).removeReason(permission);
                }
            }
            // The container is detached and the activity reported inactive only when it holds no
            // child views; a null permissions array removes nothing but still reaches this check.
            if (childView.getChildCount() == 0) {
                ((ViewGroup) context.getWindow().getDecorView()).removeView(childView);
                ContextVisibilityTracker.getInstance().onContextInactive(context);
            }
        }
    }

    private void removeReasonView(Activity context) {
        if (null == context || null == context.getWindow() || !(context.getWindow().getDecorView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup childView = (ViewGroup) ((ViewGroup) context.getWindow().getDecorView()).
                findViewWithTag(getReasonViewTag(context));
        if (childView instanceof RequestReasonContainerView) {
            ((ViewGroup) context.getWindow().getDecorView()).removeView(childView);
            ContextVisibilityTracker.getInstance().onContextInactive(context);
        }
    }

    /**
     * Protected so a subclass can supply other reasons; returning null skips that permission.
     */
    protected PermissionReason createReason(Context context, String permission) {
        return PermissionReasonProvider.forPermission(context, permission);
    }

    private int getStatusBarHeight(Context context) {
        int statusHeight;
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found.
        int statusBarResId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarResId > 0) {
            statusHeight = context.getResources().getDimensionPixelOffset(statusBarResId);
        } else {
            statusHeight = 0;
        }
        // Falls back to an app dimension when the lookup fails or gives zero or less.
        if (statusHeight <= 0) {
            statusHeight = context.getResources().getDimensionPixelOffset(R.dimen.status_bar_fallback_height);
        }
        return statusHeight;
    }

    private String getReasonViewTag(Activity context){
        return context.hashCode() + "_permission_reason_view";
    }

}
