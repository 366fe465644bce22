/*
 * Keeps the listeners that want to hear the H5 page lifecycle states (h5PageStart, h5PageFinished,
 * h5PageClose...) of a bridge page.
 */
package com.alibaba.lightapp.runtime;

public interface IWebLifeCycleService {

    void addWebLifeCycleListener(WebLifeCycleListener listener);

    void removeWebLifeCycleListener(WebLifeCycleListener listener);

    interface WebLifeCycleListener {
        void onLifeCycleChange(String state, APJsApiContext context);
    }
}
