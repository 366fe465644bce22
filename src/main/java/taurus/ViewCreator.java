/*
 * A contract for creating a View for an activity inside a given parent container.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface ViewCreator {

    View createView(Activity activity, ViewGroup container);

}
