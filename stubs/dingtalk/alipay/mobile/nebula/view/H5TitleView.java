/*
 * Stand-in for the Nebula H5TitleView (outside web container SDK): the title bar of a page, and the kinds
 * of its option button (the mini-app bars map their own option kinds onto these by name).
 */
package dingtalk.alipay.mobile.nebula.view;

import android.view.View;

public interface H5TitleView {

    /** How the option button of the bar shows. */
    enum OptionType {
    }

    View getContentView();
}
