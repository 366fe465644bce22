/*
 * Single-method callback that receives a View once it is ready, asynchronously.
 */
package taurus;

import android.view.View;

public interface ViewCallback {

    /**
     * 得到接口view的异步回调
     *
     * @param view，view对象
     * */
    void callBack(View view);
}
