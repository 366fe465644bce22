/*
 * A click listener that ignores repeated taps (as ViewClickListener does) and hands each accepted
 * click to handleClick.
 */
package taurus;

import android.view.View;

public abstract class ClickHandler extends ViewClickListener {

    @Override
    public final void onViewClick(View v) {
        handleClick(v);
    }

    public abstract void handleClick(View view);
}
