/*
 * Persists beauty options per Context: loadParam returns a saved value or null, and saveParam
 * stores one.
 */
package taurus;

import android.content.Context;

public interface BeautyFilterStorage {

    Object loadParam(Context context, BeautyOption param);

    void saveParam(Context context, BeautyOption param, Object value);

}
