/*
 * Hook that can replace a view's layout and take over its binding and decoration. AbstractConfView
 * asks it first and uses its own methods where the hook declines.
 */
package taurus;

import android.view.View;

public interface ViewDecorator {

    /**
     * AbstractConfView uses this id only when it is greater than zero.
     */
    public int getLayoutId();
    /**
     * binding view
     * @param rootView 根布局
     * @return 处理结果：true-业务方已经完成绑定, false-交给框架绑定
     */
    public boolean bindView(View rootView);

    /**
     * 子类实现，装饰布局
     * @param rootView 根布局
     * @return true-业务反接管后续装饰 false-框架完成后续装饰
     */
    public boolean decorateView(View rootView);
}
