/*
 * Handles pushed notice lists for one topic: each guide-type notice's content bytes are decoded
 * into a GuideModel, converted to a GuideObject, and posted to NoticeCenter under event id
 * 1003. onReceived casts the payload and passes it to handleNoticeList, which loops over the
 * entries inside a Runnable given to the thread pool's start and calls success on the callback
 * after the loop. parseModel returns null on any failure, so a notice can still be posted with a
 * null object.
 */
package taurus;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalkbase.models.dos.idl.GuideModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.GuideObject;
import com.alibaba.wukong.idl.push.models.NoticeListModel;
import com.alibaba.wukong.idl.push.models.NoticeModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 公告通知处理类
 */
public class GuideNoticePushHandler extends ReceiverMessageHandler{
    //Notice类型，公告
    private static final int GUIDE_NOTICE_TYPE = 1;

    @Override
    public void onReceived(Object model, ReceiverMessageHandler.a_2 callback) {
        // The cast relies on the payload matching NoticeListModel, the class this handler passes
        // to super in its constructor.
        handleNoticeList((NoticeListModel)model, callback);
    }

    public GuideNoticePushHandler(String topic) {
        super(topic, NoticeListModel.class);
    }

    // 处理公告通知列表，NoticeListModel里面是一个noticeModel列表
    public void handleNoticeList(final NoticeListModel noticeListModel, final ReceiverMessageHandler.a_2 callback){
        // A null list or entry list returns before the Runnable is created, so the callback is
        // never called in that case.
        if(noticeListModel == null || noticeListModel.noticeModels == null){
            return;
        }

        Aether.getThreadPool().start(new Runnable() {
            @Override
            public void run() {
                for(NoticeModel noticeModel : noticeListModel.noticeModels){
                    // Entries lacking type or content are skipped; parseModel needs non-null
                    // content because it wraps the bytes in a stream and reads their length.
                    if (noticeModel == null || noticeModel.type == null || noticeModel.content == null) {
                        continue;
                    }
                    int type = noticeModel.type;
                    if(type == GUIDE_NOTICE_TYPE) {
                        sendGuideNotice(noticeModel, 1003, LongParser.toInt(noticeListModel.pushType));
                    }
                }
                callback.success();;
            }
        });
    }

    /** 解析出公告内容并发送公告通知 */
    private void sendGuideNotice(NoticeModel noticeModel, int type, int pushType) {
        Object model = null;
        if(noticeModel != null) {
            model = parseModel(GuideModel.class, noticeModel.content);
        }
        // instanceof is false for null, so a failed parse also yields a null object here.
        GuideObject object = (model != null && model instanceof GuideModel) ? GuideObject.fromIDLModel((GuideModel)model) : null;
        NoticeCenter.getInstance().postNotice(type, object, pushType, null);
    }

    private Object parseModel(Class<?> clz, byte[] bytes) {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            ObjectReader reader = new ObjectReader(new SizedInputStream(bais, bytes.length));
            return ModelDeserializer.parse((Type) clz, reader.readObject());
        } catch(IOException e) {
            e.printStackTrace();
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                bais.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
