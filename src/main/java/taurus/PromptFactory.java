/*
 * Host factory set through setPromptFactory that supplies the page frame, app loading prompt,
 * error prompt and page loading prompt for an Activity. The first two are chosen by
 * FrameType.Type.
 */
package taurus;

import android.app.Activity;

import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.prompt.IWMLAppLoadingPrompt;

public interface PromptFactory {

    PageFrame getPageFrame(Activity context, FrameType.Type type);

    IWMLAppLoadingPrompt getAppLoadingPrompt(Activity context, FrameType.Type type);

    ErrorPrompt getErrorPrompt(Activity context);

    PageLoadingPrompt getPageLoadingPrompt(Activity context);
}
