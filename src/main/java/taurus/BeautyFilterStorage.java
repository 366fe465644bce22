/*
 * Persists beauty options per Context: loadParam returns a saved value or null, and saveParam
 * stores one.
 */
package taurus;

import android.content.Context;

public interface BeautyFilterStorage {

    Object loadParam(Context context, BeautifyOption param);

    void saveParam(Context context, BeautifyOption param, Object value);

}
