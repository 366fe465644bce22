/*
 * Takes a view to attach, the layout bounds with an extra right value, and clicks on an anchor
 * view.
 */
package taurus;

import android.view.View;

/**
 * This is the view listener.
 *
 */
public interface ConfViewListener {
    void attachView(View view);

    void onLayoutChanged(int left, int top, int right, int bottom, int right_less);


    void onClick(View anchor);

}
