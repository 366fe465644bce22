/*
 * Carries the ding being written (its DingContentModel) from the ding editing presenter to its
 * view, which shows it and edits it in place.
 */
package taurus;

import com.alibaba.taurus.ding.model.createding.DingContentModel;

public class DingContentEvent {

    public DingContentModel content;
}
