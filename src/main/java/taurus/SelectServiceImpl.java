/*
 * Handles the showMultiSelect JS API. It turns the request's options array into multi-select
 * items, pre-checks every item whose text matches a value in selectOption, and shows the items in
 * an action sheet on the request's activity. process sends this one API name to showMultiSelect,
 * which returns true once it has taken the call, even when it then reports failure. The outcome
 * reaches the page only through the callback: fail "2" for bad parameters or a sheet that cannot
 * be shown, fail "-1" when the sheet is cancelled, and success with the checked indexes on confirm.
 */
package taurus;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.uikit.widget.selector.MultiSelectActionSheetFragment;
import com.alibaba.taurus.uikit.widget.selector.MultiSelectItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectServiceImpl implements JsApiHandler {
    private static final String TAG = "SelectServiceImpl";

    private static final String API_NAME = "showMultiSelect";

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(API_NAME);
    }

    @Override
    public boolean process(String apiName, ApiRequest2 request, JsApiCallback2 callback) {
        switch (apiName) {
            case API_NAME:
                return showMultiSelect(request, callback);
        }
        // Any API name other than showMultiSelect gets false.
        return false;
    }

    /**
     * 多选接口
     */
    private boolean showMultiSelect(final ApiRequest2 request, final JsApiCallback2 callback) {
        JSONObject json = request.getParams();
        List<MultiSelectItem> items = new ArrayList<>();
        // 解析所有待选项
        try {
            JSONArray options = json.getJSONArray("options");
            JSONArray selectOption = json.getJSONArray("selectOption");
            // A missing or empty options array fails with code "2" before any sheet is built. A
            // value that is not an array makes getJSONArray throw, and the catch below reports the
            // same code.
            if (options == null || options.isEmpty()) {
                if (callback != null) {
                    callback.fail("2");
                }
                return true;
            }

            for (int optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                items.add(new MultiSelectItem(options.getString(optionIndex), false, true));
            }
            // Each selected value checks every item whose text equals it, so duplicate option
            // texts are all checked and values with no matching option are ignored. For options
            // ["a","b","c"] and selectOption ["c"], only item 2 starts checked.
            if (selectOption != null && !selectOption.isEmpty()) {
                for (int i = 0; i < selectOption.size(); i++) {
                    String option = selectOption.getString(i);
                    for (int j = 0; j < options.size(); j++) {
                        if (items.get(j).getDesc().equals(option)) {
                            items.get(j).setChecked(true);
                        }
                    }
                }
            }

        } catch (Exception e) {
            WorkLog.logException(TAG, "showMultiSelect PARAMS_INVALID:" + json.toJSONString(), e);
            if (callback != null) {
                callback.fail("2");
            }
            return true;
        }

        MultiSelectActionSheetFragment fragment = MultiSelectActionSheetFragment.newInstance(items.toArray(new MultiSelectItem[0]));
        fragment.setCancelListener(() -> notifyCancelled(callback));

        fragment.setConfirmListener((MultiSelectActionSheetFragment.ConfirmListener) checkedOptions -> notifyChecked(callback, checkedOptions));

        try {
            // A context that is not a FragmentActivity throws ClassCastException here and is
            // reported as fail "2", yet the method still returns true.
            FragmentActivity activity = (FragmentActivity) request.getContext();
            fragment.show(activity.getSupportFragmentManager(), "MultiSelectActionSheetFragment");
        } catch (Exception exception) {
            WorkLog.logException(TAG, "showMultiSelect INVALID: ", exception);
            if (callback != null) {
                callback.fail("2");
            }
        }
        return true;
    }

    private static void notifyCancelled(JsApiCallback2 callback) {
        if (null != callback) {
            callback.fail("-1");
        }
    }

    /**
     * Reports positions in the list it is given, not texts: if entries 0 and 2 are checked, the
     * callback receives [0, 2].
     */
    private static void notifyChecked(JsApiCallback2 callback, List<MultiSelectItem> checkedOptions) {
        List<Integer> indexs = new ArrayList<>();
        for (int i = 0; i < checkedOptions.size(); i++) {
            if (checkedOptions.get(i).getChecked()) {
                indexs.add(i);
            }
        }
        if (callback != null) {
            callback.success(indexs);
        }
    }
}
