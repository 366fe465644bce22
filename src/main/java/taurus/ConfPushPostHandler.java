/*
 * Receives aggregated push messages that carry a list of notices and routes each notice by its
 * numeric type. The content of each notice arrives as bytes, which deserialize turns into the
 * model class chosen for that type. The model is then dispatched to ConfSdk under the same number,
 * except type 3000, which goes to the quota update path. The whole list is acknowledged once after
 * every notice is handled, or failed when the list is missing.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.idl.QuotaModel;
import com.alibaba.wukong.idl.push.models.NoticeListModel;
import com.alibaba.wukong.idl.push.models.NoticeModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfErrorPushModle;
import com.alibaba.android.teleconf.sdk.idl.model.MemberChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.StatusChangedModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 聚合消息，类见 NoticeModel
 */
public class ConfPushPostHandler extends ReceiverMessageHandler {

    public static final String TAG = "ConfPushPostHandler";

    ListenerRegistry serializer = new BundleListenerRegistry();
    public ConfPushPostHandler(String s) {
        // The base class is given NoticeListModel as the body type, and onReceived relies on this
        // when it casts the body.
        super(s, NoticeListModel.class);
    }

    @Override
    public void onReceived(Object body, a_2 ack) {
        handleNoticeList((NoticeListModel) body, ack);

    }

    public void handleNoticeList(NoticeListModel noticeList, a_2 ack) {

        if (noticeList != null && noticeList.noticeModels != null) {
            for (NoticeModel noticeModel : noticeList.noticeModels) {
                // A notice with a null type or null content is skipped silently and still counts
                // toward a successful ack.
                if (noticeModel != null && noticeModel.type != null && noticeModel.content != null) {
                    int type = noticeModel.type;
                    Object model = null;
                    // Each known type maps to a fixed model class. If deserialize returns null or
                    // an object of another class, the instanceof check drops the notice without
                    // dispatching it.
                    switch (type) {
                        case 2000:
                            model = deserialize(ConfChangedModel.class, noticeModel.content);
                            if (model instanceof ConfChangedModel) {
                                ConfChangedModel m = (ConfChangedModel) model;
                                ConfSdk.getInstance().dispatchEvent(2000, m, 0, null);
                            }
                            break;
                        case 2001:
                            model = deserialize(MemberChangedModel.class, noticeModel.content);
                            if (model instanceof MemberChangedModel) {
                                MemberChangedModel m = (MemberChangedModel) model;
                                ConfSdk.getInstance().dispatchEvent(2001, m, 0, null);
                            }
                            break;
                        case 2002:
                            model = deserialize(StatusChangedModel.class, noticeModel.content);
                            if (model instanceof StatusChangedModel) {
                                StatusChangedModel m = (StatusChangedModel) model;
                                ConfSdk.getInstance().dispatchEvent(2002, m, 0, null);
                            }
                            break;
                        case 2003:
                            model = deserialize(ConfErrorPushModle.class, noticeModel.content);
                            if (model instanceof ConfErrorPushModle) {
                                ConfErrorPushModle m = (ConfErrorPushModle) model;
                                ConfSdk.getInstance().dispatchEvent(2003, m, 0, null);
                            }
                            break;
                        case 2004:
                            // Type 2004 is only logged; no event is raised, and unknown types fall
                            // through to default and are ignored.
                            Logger2.d(TAG, "ConfPushPostHandler, onReceived TYPE_TELE_STATUS_CHANGED");
                            break;
                        // 配额相关推送
                        case 3000:
                            handleQuotaNotice(noticeModel);
                            break;
                        default :
                            break;
                    }
                }
            }
            // Success is acknowledged after the loop no matter how many notices were dispatched,
            // including when the notice list is empty.
            ack.success();
        } else {
            // The ack fails, with an empty reason, only when the list itself or its noticeModels
            // field is null.
            ack.failed("");
        }
    }


    /**
     * Quota notices are applied through ContactUtils.changeQuota, the same path QuotaSyncHandler
     * uses for synced quota models.
     */
    private void handleQuotaNotice(NoticeModel noticeModel) {
        Object o = deserialize(QuotaModel.class, noticeModel.content);
        if(o != null && o instanceof QuotaModel) {
            QuotaModel q = (QuotaModel)o;
            ContactUtils.changeQuota(q);
        }
    }

    /**
     * tele的object 反序列化
     *
     * @param paramJSONBytes 反序列化的目标类型
     * @param data           接收到的消息
     */
    private Object deserialize(Class<?> paramJSONBytes, byte[] data) {
        // Callers must pass non-null content, because this constructor runs outside the try block.
        ByteArrayInputStream inS = new ByteArrayInputStream(data);
        try {
            // The reader is bounded to data.length bytes and reads a single object, which
            // ModelDeserializer converts to the requested class.
            ObjectReader instream = new ObjectReader(new SizedInputStream(inS, data.length));
            return ModelDeserializer.parse((Type) paramJSONBytes, instream.readObject());
        } catch (IOException e) {
            Logger6.e(TAG, e);
        } catch (ClassNotFoundException e) {
            Logger6.e(TAG, e);
        } catch (Exception e) {
            Logger6.e(TAG, e);
        } finally {
            try {
                inS.close();
            } catch (IOException e) {
                Logger6.e(TAG, e);
            }
        }
        // Any exception during reading or conversion is logged and reported as null, which callers
        // treat as no model.
        return null;
    }

}
