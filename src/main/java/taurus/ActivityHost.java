/*
 * What hosts a chat app model: the page (activity) whose menu the model fills.
 */
package taurus;

import android.app.Activity;

public interface ActivityHost {

    Activity getActivity();
}
