/*
 * The ui.pullToRefresh JS API plugin: enable and disable the pull gesture of the page host and
 * stop the refreshing spinner, through the PullToRefreshModel the host provides.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.delegate.PullToRefreshModel;

public class PullToRefresh extends Component<PullToRefreshModel> {

    @Override
    public Class<? extends Component.DelegateModel> getDelegateModelType() {
        return PullToRefreshModel.class;
    }

    @PluginAction(async = false)
    public ActionResponse enable(ActionRequest req) {
        PullToRefreshModel model = getDelegateModel();
        return answer(model != null && model.setEnabled(true));
    }

    @PluginAction(async = false)
    public ActionResponse disable(ActionRequest req) {
        PullToRefreshModel model = getDelegateModel();
        return answer(model != null && model.setEnabled(false));
    }

    @PluginAction(async = false)
    public ActionResponse stop(ActionRequest req) {
        PullToRefreshModel model = getDelegateModel();
        return answer(model != null && model.setRefreshing(false));
    }

    private ActionResponse answer(boolean applied) {
        return applied ? new ActionResponse(ActionResponse.Status.OK)
                : new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_UNKNOWN, "pull to refresh is not available"));
    }
}
