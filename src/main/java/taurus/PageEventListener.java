/*
 * Callback receiving a named page event and its message together with the context and page object.
 */
package taurus;

import android.content.Context;

import com.taobao.windmill.rt.runtime.WMLPageObject;

public interface PageEventListener {

    void onPageEvent(Context reporter, WMLPageObject param, String event, String message);

}
