/*
 * Hosts a configurable template-rendered card inside an LS list item and passes template events on
 * to the surrounding container. The anonymous elementEventHandler reaches the base class through
 * getElementEventHandler. It turns synchronous custom events into LsEventInfo objects for the
 * container and handles two asynchronous events: a visibility query answered through the template
 * callback, and an RPC request forwarded on the event bus. A visibility check goes from the item
 * view's first child to its FBContext, then to a view found by id. requestViewDestroy only sets a
 * flag, and the template view is torn down on the next bindData call, before the base binding
 * runs.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls.bnholder;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.template.FBContext;
import com.alipay.android.app.template.FBPluginFactory;
import com.alipay.android.app.template.ITemplateClickCallback;
import com.alipay.android.app.template.event.TElementEventHandler;
import com.alipay.android.app.template.service.DynamicTemplateService;
import com.alipay.mobile.framework.AlipayApplication;
import com.belrovia.wealth.home.cardcontainer.ContainerLoggerUtil;
import com.belrovia.wealth.home.cardcontainer.core.template.bntemplate.AsyncRpcEventModel;
import com.belrovia.wealth.home.cardcontainer.core.template.bntemplate.BaseEventModel;
import com.belrovia.wealth.home.cardcontainer.event.EventBusHelper;
import com.belrovia.wealth.ls.core.container.card.biz.bn.BNHolder;

import java.util.HashMap;
import java.util.Map;

import taurus.BnCardBean;
import taurus.BnDataProcessor;
import taurus.LsEventInfo;
import taurus.TraceLog;

/**
 * LS的可配置BN通用holder
 *
 */
public final class TemplateBnHolder extends BNHolder {
    /**
     * Receives custom events and supplies the container and page ids. When it is null, synchronous
     * events return false and asynchronous events are rejected.
     */
    private BnEventHandler      container;

    /**
     * Supplied by the creator and returned unchanged from getPluginFactory.
     */
    private FBPluginFactory     pluginFactory;
    /**
     * Looked up once in the constructor from the application's service registry. It is used to
     * destroy template views and to find the FBContext behind a view.
     */
    private DynamicTemplateService dynamicTemplateService;

    /**
     * 持有TElementEventHandler实现，提供自定义事件通知
     */
    private final TElementEventHandler elementEventHandler = new TElementEventHandler() {

        // Returns an empty string for every key, so templates get no custom attribute values from
        // this holder.
        @Override
        public String onGetCustomAttr(Object event, String key) {
            return "";
        }

        // Packs the event into a bundle under fixed keys. The event type key is left out when the
        // type is null. The result is whatever the container reports, or false when there is no
        // container.
        @Override
        public boolean onEvent(EventType eventType, String bizId, JSONObject param, Object extra) {
            LsEventInfo lsEventInfo = new LsEventInfo("action_bn_custom");
            Bundle bundle = new Bundle();
            if (eventType != null) {
                bundle.putString("args_event_type",
                    eventType.toString());
            }
            bundle.putString("args_biz_id", bizId);
            bundle
                .putSerializable("args_extra_data", param);
            lsEventInfo.setExtras(bundle);
            return container != null && container.handleCustomEvent(lsEventInfo);
        }

        @Override
        public boolean onAsyncEvent(EventType eventType, String jsonParam, ITemplateClickCallback callback){
            ContainerLoggerUtil.debug("LSABnHolder", "eventType=" + eventType + ",jsonParam=" + jsonParam + ",callback=" + callback);
            // All three are needed later: the JSON for parsing, the callback for the reply, and
            // the container for the ids and page id. If any one is missing, the event is rejected
            // with false.
            if (TextUtils.isEmpty(jsonParam) || (callback == null) || (container == null)) {
                return false;
            }
            // The JSON is parsed first only to read eventName, then parsed again into the model
            // that matches that name.
            BaseEventModel eventModel = JSON.parseObject(jsonParam, BaseEventModel.class);
            if (eventModel == null) return false;

            if (TextUtils.equals("getViewVisiableState", eventModel.eventName)) {
                return this.handleViewVisiableEvent(jsonParam, callback);
            }else if(TextUtils.equals("workbench_rpc", eventModel.eventName)){
                // The RPC model is given the callback, the card type id and the container id
                // before it is posted, so the bus receiver gets them along with the request. The
                // ids are filled only when params is present.
                AsyncRpcEventModel rpcEventModel = JSON.parseObject(jsonParam, AsyncRpcEventModel.class);
                if (rpcEventModel == null) return false;
                rpcEventModel.callback = callback; //补全callback回传
                if(rpcEventModel.params != null ) {
                    rpcEventModel.params.cardId = dataProcessor.getCardTypeId(); //补齐卡片id
                    rpcEventModel.params.cardContainerId = container.getContainerId(); //补齐cardContainerId
                }
                //通过事件总线抛出RPC事件
                EventBusHelper.notifyEvent(container.getContainerPageId(),"workbench_rpc", rpcEventModel);
            }
            // Any other event name falls through to here and is reported as handled without any
            // action.
            return true;
        }

        // Once the callback is non-null, it always gets an answer. Bad or missing params give
        // {"viewInfos":[]}, and otherwise there is one entry per id. For example, ids ["a","b"]
        // with only "a" fully shown give
        // [{"viewId":"a","completeVisiable":true},{"viewId":"b","completeVisiable":false}].
        private boolean handleViewVisiableEvent(String args, ITemplateClickCallback callback) {
            if(callback == null){
                TraceLog.error2("LSABnHolder","handleViewVisiableEvent callback null");
                return false;
            }

            GetViewStateEventModel model = JSON.parseObject(args,GetViewStateEventModel.class);
            JSONArray viewInfoArray = new JSONArray();
            if(model == null || model.params == null || model.params.viewIds == null){
                TraceLog.error2("LSABnHolder","handleViewVisiableEvent,params error,args:"+args);
            }else{
                for (String viewId : model.params.viewIds) {

                    boolean visiable = queryViewVisible(viewId);
                    JSONObject item = new JSONObject();
                    item.put("viewId",viewId);
                    item.put("completeVisiable",visiable);
                    viewInfoArray.add(item);
                }
            }
            JSONObject result = new JSONObject();
            result.put("viewInfos",viewInfoArray);
            callback.onClickCallback(result.toString());
            return true;
        }

    };

    public TemplateBnHolder(View itemView, BnDataProcessor dataProcessor, boolean visibilityFlag,
                            BnEventHandler container, FBPluginFactory pluginFactory) {
        super(itemView, dataProcessor, visibilityFlag);
        this.dynamicTemplateService = (DynamicTemplateService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(DynamicTemplateService.class.getName());
        this.container = container;
        this.pluginFactory = pluginFactory;
    }

    /**
     * 复用时需要销毁模板，在外围请求BN切换为新模板的标记
     */
    private boolean needsViewReset;

    /**
     * Handles a pending reset before delegating. The flag is cleared first so the teardown runs
     * once per request. Then the template view at child 0 is destroyed with destroyOnlySingleView
     * set, and all children are removed so the base binding starts from an empty item view.
     */
    @Override
    public final void bindData(int position, BnCardBean data) {
        if(needsViewReset){
            this.needsViewReset = false;
            //仅销毁BN模板
            ViewGroup viewGroup = (ViewGroup)itemView;
            if(viewGroup.getChildCount() > 0){
                View tpView = viewGroup.getChildAt(0);
                //进行模板销毁
                Map<String,Object> destroyOption = new HashMap<String,Object>();
                destroyOption.put("destroyOnlySingleView",true);
                this.dynamicTemplateService.destroyViewWithOptions(tpView,destroyOption);
                viewGroup.removeAllViews();
            }
        }
        super.bindData(position, data);
    }

    /**
     * 外部请求销毁当前模板(下次更新数据时重新加载)
     */
    public final void requestViewDestroy() {
        this.needsViewReset = true;
    }

    @Override
    public final TElementEventHandler getElementEventHandler() {
        return this.elementEventHandler;
    }

    @Override
    public final FBPluginFactory getPluginFactory() {
        return this.pluginFactory;
    }

    /**
     * Takes the template view to be the item view's first child. Returns null when the item view
     * is not a ViewGroup or has no children.
     */
    private View getBnView() {
        View bnView = null;
        if(this.itemView instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup)this.itemView;
            if(viewGroup.getChildCount() > 0){
                bnView = viewGroup.getChildAt(0);
            }
        }
        return bnView;
    }

    /**
     * 判断view是否完整可见：可见区域从顶部开始且底部等于测量高度
     */
    private static boolean isFullyVisible(View view){
        // Suppose a view is measured at 200 px tall and its top 50 px are scrolled off. Its local
        // visible rect is then top 50, bottom 200, and the check gives false. Only a rect from 0
        // to 200 gives true.
        Rect viewRect = new Rect();
        view.getLocalVisibleRect(viewRect);
        int measuredHeight = view.getMeasuredHeight();
        return viewRect.top == 0 && viewRect.bottom == measuredHeight;
    }

    /**
     * Looks up the id with the selector "#"+viewId in the FBContext of the current template view.
     * Every failed step logs and returns false, so an empty or unknown id reads as not fully
     * visible.
     */
    private boolean queryViewVisible(String viewId){
        if(TextUtils.isEmpty(viewId)){
            TraceLog.error2("LSABnHolder","handleViewVisiableEvent view id empty,viewId:"+viewId);
            return false;
        }

        View bnView = this.getBnView();
        if(bnView == null){
            TraceLog.error2("LSABnHolder","handleViewVisiableEvent bnView is null,viewId:"+viewId);
            return false;
        }

        FBContext fbContext = this.dynamicTemplateService.queryFBContextWithView(bnView);
        if(fbContext == null){
            TraceLog.error2("LSABnHolder","handleViewVisiableEvent query FBContext fail,viewId:"+viewId);
            return false;
        }

        View tpView = fbContext.queryView("#"+viewId);
        if(tpView == null){
            TraceLog.error2("LSABnHolder","handleViewVisiableEvent queryView fail,viewId:"+viewId);
            return false;
        }

        boolean completeVisiable = isFullyVisible(tpView);
        TraceLog.info2("LSABnHolder","handleViewVisiableEvent viewId:"+viewId+" completeVisiable:"+completeVisiable);

        return completeVisiable;
    }

}
