/*
 * Something that hands one ready view to the page that shows it (a title widget, a setting item,
 * a side bar). Kotlin callers read it as the itemView property.
 */
package taurus;

import android.view.View;

/**
 * 直接提供一个 View 显示到页面上
 */
public interface ItemViewProvider {

    /**
     * 获取 ItemView
     */
    View getItemView();
}
