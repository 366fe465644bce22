/*
 * Gets app-loading, page-loading and error prompts from the prompt factory registered on the
 * WindmillManager singleton. Each method asks that factory only when one is registered. Each
 * returns null when there is no factory or the factory supplies nothing, so callers must handle a
 * missing prompt.
 */
package taurus;

import android.app.Activity;

import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.prompt.IWMLAppLoadingPrompt;

/**
 * 负责组装标准的prompt实现
 */
public class PromptFactory2 {

    /**
     * frameType is passed through unchanged to the factory's getAppLoadingPrompt.
     */
    public static IWMLAppLoadingPrompt createAppLoadingPrompt(Activity activity, FrameType.Type frameType) {
        IWMLAppLoadingPrompt appLoadingPrompt = null;
        if (WindmillManager.getInstance().getPromptFactory() != null) {
            appLoadingPrompt = WindmillManager.getInstance().getPromptFactory().getAppLoadingPrompt(activity, frameType);
        }
        if (appLoadingPrompt != null) {
            return appLoadingPrompt;
        }
        return null;
    }

    /**
     * Same lookup as createAppLoadingPrompt, but without a frame type.
     */
    public static PageLoadingPrompt createPageLoadingPrompt(Activity activity) {
        PageLoadingPrompt pageLoadingPrompt = null;
        if (WindmillManager.getInstance().getPromptFactory() != null) {
            pageLoadingPrompt = WindmillManager.getInstance().getPromptFactory().getPageLoadingPrompt(activity);
        }
        if (pageLoadingPrompt != null) {
            return pageLoadingPrompt;
        }
        return null;
    }

    public static ErrorPrompt createErrorPrompt(Activity activity) {
        ErrorPrompt errorPrompt = null;
        if (WindmillManager.getInstance().getPromptFactory() != null) {
            errorPrompt = WindmillManager.getInstance().getPromptFactory().getErrorPrompt(activity);
        }
        if (errorPrompt != null) {
            return errorPrompt;
        }
        return null;
    }


}
