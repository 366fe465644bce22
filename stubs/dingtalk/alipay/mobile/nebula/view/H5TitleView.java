/*
 * Stand-in for the Nebula H5TitleView (outside web container SDK): the title bar of a page.
 */
package dingtalk.alipay.mobile.nebula.view;

import android.view.View;

public interface H5TitleView {
    View getContentView();
}
