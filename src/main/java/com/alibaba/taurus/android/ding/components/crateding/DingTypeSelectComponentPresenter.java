/*
 * Presenter of the ding type picker. On start it fills the DingTypeSelectData the view binds: the
 * tenant's ding types (DingUtils2.getDingTypes), the scene of the page ("DingSourceType"), the type
 * already chosen (the edited ding's or the JS API's notify type, else the first one offered) and,
 * when SMS or phone dings are offered, the sender's permissions for them from the server's ACL
 * config (getFullConfig). The view then sends the chosen type up the component's event chain
 * through this presenter.
 */
package com.alibaba.taurus.android.ding.components.crateding;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.ding.model.jsapi.JsApiDingModel;
import com.alibaba.taurus.im.base.model.ding.DingModel;

import java.util.ArrayList;
import java.util.List;

import taurus.DingTypeSelectData;
import taurus.DingUtils2;
import taurus.ErrorInfo;
import taurus.OperationResult;
import taurus.ResultCallback;
import taurus.UserServerApi;

public class DingTypeSelectComponentPresenter extends BaseComponentPresenter<DingTypeSelectComponentView> {

    @Override
    public void onStart(Bundle arguments) {
        super.onStart(arguments);
        Bundle args = arguments == null ? new Bundle() : arguments;
        final DingTypeSelectData data = new DingTypeSelectData();
        data.types = DingUtils2.getDingTypes();
        data.scene = args.getString("DingSourceType");
        String selected = null;
        Object detail = args.getSerializable("DingDetailInfo");
        Object jsApi = args.getSerializable("JsApiDingModel");
        if (detail instanceof DingModel) {
            selected = ((DingModel) detail).notifyType;
        } else if (jsApi instanceof JsApiDingModel) {
            selected = ((JsApiDingModel) jsApi).getDingType();
        }
        data.selectedType = !TextUtils.isEmpty(selected) ? selected : (data.types.isEmpty() ? null : data.types.get(0));

        final List<String> codes = new ArrayList<>();
        if (data.types.contains("sms")) {
            codes.add("SMS_DING");
            codes.add("SMS_DING_AGAIN");
        }
        if (data.types.contains("vms")) {
            codes.add("PHONE_DING");
            codes.add("PHONE_DING_AGAIN");
        }
        if (codes.isEmpty()) {
            bind(data);
            return;
        }
        UserServerApi.INSTANCE.getFullConfig(codes, new ResultCallback<List<OperationResult>>() {
            @Override
            public void onSuccess(List<OperationResult> results) {
                for (int i = 0; i < codes.size() && results != null && i < results.size(); i++) {
                    OperationResult result = results.get(i);
                    data.permissions.put(codes.get(i), new DingTypeSelectData.Permission(
                            result.getState() == OperationResult.STATE_SUCCESS,
                            result.getMessage() == null ? "" : result.getMessage()));
                }
                ThreadPool.getMainHandler().post(() -> bind(data));
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Without the server's answer SMS and phone dings stay disabled.
                ThreadPool.getMainHandler().post(() -> bind(data));
            }
        });
    }

    private void bind(DingTypeSelectData data) {
        if (getView() != null) {
            getView().bindData(data);
        }
    }
}
