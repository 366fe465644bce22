/*
 * Contract for a search integration. open needs an Activity, while the status and source queries
 * accept any Context.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

public interface SearchHost {


    // 是否启用搜索
    public boolean isEnabled(Context context) ;

    // 打开搜索页面，触发搜索菜单
    public void open(Activity context, boolean fromActionMenu) ;

    // 获取搜索调用浏览器上下文来源
    public String getSource(Context context);

    // 重置状态
    public void reset() ;
}
