/*
 * Mutable holder for one feedback option: its type, its text and whether it is selected, all
 * public and starting empty.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.FeedbackTypeEnum;

public class FeedbackInfo {
    public FeedbackTypeEnum feedbackType = null;
    public String feedbackText = null;
    public boolean selected = false;
}
