/*
 * Declares hooks for laying out a popup's root view and for responding to a constraint set.
 */
package taurus;

import android.view.View;

public interface PopLayoutHandler {

    void onLayout(View rootView);

    void onTrigger(PopConstraintSet constraintSet, View popContentView);

}
