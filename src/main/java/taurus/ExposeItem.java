/*
 * One item of a scrolling list watched for exposure: its adapter position, its offset from the
 * top of the list, and the view that shows it.
 */
package taurus;

import android.view.View;

public class ExposeItem {
    private final int position;
    private final long offset;
    private final View view;

    public ExposeItem(int position, long offset, View view) {
        this.position = position;
        this.offset = offset;
        this.view = view;
    }

    public int getPosition() {
        return position;
    }

    public long getOffset() {
        return offset;
    }

    public View getView() {
        return view;
    }
}
