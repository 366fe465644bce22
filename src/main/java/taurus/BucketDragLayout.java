/*
 * A FrameLayout tied to its host activity that stores a listener for drags entering a bucket and
 * for the release, with whether the release was inside. Nothing here fires it, and both fields are
 * protected.
 */
package taurus;

import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

public class BucketDragLayout extends FrameLayout {

    public interface DragToBucketListener {
        void onDragRelease(boolean isInBucket);

        void onDragToBucket();
    }

    protected DragToBucketListener dragListener;
    protected final DingtalkBaseActivity activity;

    public BucketDragLayout(DingtalkBaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOnDragToBucketListener(DragToBucketListener listener) {
        this.dragListener = listener;
    }
}
