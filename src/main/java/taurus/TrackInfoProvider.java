/*
 * A page that can describe itself for tracking: getTrackInfo returns its container type, title and
 * url in a Bundle, or null while it has nothing to show.
 */
package taurus;

import android.os.Bundle;

public interface TrackInfoProvider {

    Bundle getTrackInfo();
}
