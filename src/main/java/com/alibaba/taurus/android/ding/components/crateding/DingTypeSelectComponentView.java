/*
 * Shows the available types in a horizontal RecyclerView. bindData turns DingTypeSelectData into
 * DingTypeModel rows and selects the entry that matches selectedType. It also posts the first
 * "dingTypeChanged" event through the presenter and locks the list in the "modify_ding" scene.
 * While building the rows it also stores, in DataCache (the app-wide key-value cache), the list of types whose follow-up
 * permission is enabled. Click listeners given from outside are wrapped so that the list also
 * scrolls to the tapped card.
 */
package com.alibaba.taurus.android.ding.components.crateding;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.android.ding.components.crateding.widget.DingTypeWidget;
import com.alibaba.taurus.android.ding.components.dinglist.DingListItemMarginDecoration;
import com.alibaba.taurus.ding.model.createding.DingTypeModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ContactSelectEvent;
import taurus.DensityUtil2;
import taurus.AppResources11;
import taurus.DataCache;
import taurus.DingTypeSelectData;
import taurus.DingUtils2;

public class DingTypeSelectComponentView extends BaseComponentView<DingTypeSelectData, DingTypeSelectComponentPresenter> {
    private DingTypeSelectComponentPresenter presenter;
    private Context context;
    private DingTypeListAdapter adapter;
    private RecyclerView recyclerView;


    public DingTypeSelectComponentView(Context context) {
        super(context);
        this.context = context;
        this.recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(AppResources11.layout.ding_type_recycler_view_ding, null);
        this.recyclerView.setPadding(0, 0, DensityUtil2.dp2px(context, 16F), 0);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        this.recyclerView.setLayoutManager(llm);
        this.recyclerView.addItemDecoration(new DingListItemMarginDecoration(0, 0, DensityUtil2.dp2px(context, 16F), 0));

        // Starts with no list, so nothing shows until bindData runs.
        this.adapter = new DingTypeListAdapter(null);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Goes through info.types in order and builds one model per "app", "sms" or "vms" key. Other
     * keys are skipped, and a repeated key gives a repeated row. A second list collects the types
     * that can be sent again. "app" is always in it. "sms" or "vms" is added only when its
     * "_AGAIN" permission is enabled. For example, types ["app","vms"] with PHONE_DING_AGAIN
     * disabled gives two rows but only the app entry in the cached list.
     */
    private List<DingTypeModel> buildTypes(DingTypeSelectData info) {
        List<String> typeList = info.types;
        List<DingTypeModel> modelList = new ArrayList<>(typeList.size());
        List<DingTypeModel> canForbiddenModelList = new ArrayList<>();
        for (int i = 0; i < typeList.size(); i++) {
            switch (typeList.get(i)) {
                case "app":
                    // Both the app name and the app description go through formatDingAlias. For
                    // sms and vms only the name does.
                    String appName = DingUtils2.formatDingAlias(context.getResources().getString(AppResources11.string.app_ding_type_name));
                    String appDesc = DingUtils2.formatDingAlias(context.getResources().getString(AppResources11.string.app_ding_type_desc));
                    int appImportantGrade = 1;
                    boolean appEnable = true;
                    String appDesable = "";
                    boolean appForbidden = true;
                    if(appForbidden){
                        canForbiddenModelList.add(new DingTypeModel(typeList.get(i),appName, appDesc, appImportantGrade, appEnable , appDesable,appForbidden));
                    }
                    modelList.add(new DingTypeModel(typeList.get(i),appName, appDesc, appImportantGrade, appEnable , appDesable));
                    break;
                case "sms":
                    String smsName = DingUtils2.formatDingAlias(context.getResources().getString(AppResources11.string.sms_ding_type_name));
                    String smsDesc = context.getResources().getString(AppResources11.string.sms_ding_type_desc);
                    int smsImportantGrade = 2;
                    // If SMS_DING is disabled, the row is still listed, but tapping it shows this
                    // disableTip instead of selecting it.
                    boolean smsEnable = info.getPermission("SMS_DING").isEnabled();
                    String smsDesable = info.getPermission("SMS_DING").getDisableTip();
                    boolean smsForbidden = info.getPermission("SMS_DING_AGAIN").isEnabled();
                    if(smsForbidden){
                        canForbiddenModelList.add(new DingTypeModel(typeList.get(i),smsName, smsDesc, smsImportantGrade, smsEnable , smsDesable,smsForbidden));
                    }
                    modelList.add(new DingTypeModel(typeList.get(i),smsName, smsDesc, smsImportantGrade, smsEnable , smsDesable));
                    break;
                case "vms":
                    String vmsName = DingUtils2.formatDingAlias(context.getResources().getString(AppResources11.string.phone_call_ding_type_name));
                    String vmsDesc = context.getResources().getString(AppResources11.string.phone_call_ding_type_desc);
                    int vmsImportantGrade = 3;
                    boolean vmsEnable = info.getPermission("PHONE_DING").isEnabled();
                    String vmsDesable = info.getPermission("PHONE_DING").getDisableTip();
                    boolean vmsForbidden = info.getPermission("PHONE_DING_AGAIN").isEnabled();
                    if(vmsForbidden){
                        canForbiddenModelList.add(new DingTypeModel(typeList.get(i),vmsName, vmsDesc, vmsImportantGrade, vmsEnable , vmsDesable,vmsForbidden));
                    }
                    modelList.add(new DingTypeModel(typeList.get(i),vmsName, vmsDesc, vmsImportantGrade, vmsEnable , vmsDesable));
                    break;
            }
        }
        // Replaces whatever an earlier bind stored under this key.
        DataCache.getInstance().put("ding_permission",(java.io.Serializable) canForbiddenModelList);
        return modelList;
    }

    @Override
    public void setPresenter(DingTypeSelectComponentPresenter dingTypeSelectComponentPresenter) {
        this.presenter = dingTypeSelectComponentPresenter;
    }

    public void setOnItemClickListener(DingTypeListAdapter.OnItemClickListener2 listener) {
        // The wrapper scrolls the list even when the given listener is null.
        adapter.setOnItemClickListener((v, position, model) -> notifyItemClick(listener, v, position, model));
    }

    private void notifyItemClick(DingTypeListAdapter.OnItemClickListener2 listener
            , DingTypeWidget v, int position, DingTypeModel model) {
        if (listener != null) {
            listener.onItemClick(v, position, model);
        }
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public View getContentView() {
        return this.recyclerView;
    }

    @Override
    public void bindData(DingTypeSelectData model) {
        super.bindData(model);
        List<DingTypeModel> modelList = buildTypes(model);
        adapter.setModels(modelList);
        // indexOf returns -1 when selectedType is not in types. The adapter then keeps its
        // previous selection, which starts at 0. Indexes in types match adapter rows only if every
        // key is app, sms or vms.
        adapter.setSelectedPosition(model.types.indexOf(model.selectedType));
        // The event is sent on a later pass of the main thread, after bindData has filled the
        // adapter and returned.
        ThreadPool.getMainHandler().post(() -> dispatchTypeChanged(model));
        if(TextUtils.equals(model.scene,"modify_ding")){
            // This is set after setModels. notifyDataSetChanged binds rows on the next layout
            // pass, so those rows are bound as not clickable.
            adapter.setClickable(false);
        }
    }

    private void dispatchTypeChanged(DingTypeSelectData model) {
        ContactSelectEvent event = new ContactSelectEvent<String>("dingTypeChanged");
        event.data = model.selectedType;
        // The presenter must already have been set through setPresenter when this posted task
        // runs.
        this.presenter.dispatchEvent(event);
        int position = model.types.indexOf(model.selectedType);
        // A missing selectedType, which gives -1, scrolls to the first card instead.
        recyclerView.smoothScrollToPosition(position < 0 ? 0 : position);
    }
}
