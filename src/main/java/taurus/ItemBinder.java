/*
 * Contract for binding a CallStatus record at a position, and a view.
 */
package taurus;

import android.view.View;

public abstract class ItemBinder {
    public abstract void bindItem(CallStatus aCallRecord, int aPosition);
    public abstract void bindView(View aView);
}
