/*
 * A separator card of type DIVIDING_LINE with the fixed name dividing_line, never selected.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;

public class DividerCard extends VirtualBackgroundCard {

    public DividerCard() {
        super(TeleVBCardType.DIVIDING_LINE, false, "dividing_line");
    }

}
