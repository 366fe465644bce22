/*
 * Asks the prompt factory held by WindmillManager for a page frame of the given type; returns null
 * when no factory is set or the factory supplies none.
 */
package taurus;

import android.app.Activity;

import com.taobao.windmill.bundle.container.frame.FrameType;

public class PageFrameHelper {

    public static PageFrame getPageFrame2(Activity context, FrameType.Type type) {
        if (WindmillManager.getInstance().getPromptFactory() != null) {
            PageFrame pageFrame = WindmillManager.getInstance().getPromptFactory().getPageFrame(context, type);
            if (pageFrame != null) {
                return pageFrame;
            }
        }
        return null;
    }
}
