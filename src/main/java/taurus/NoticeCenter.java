/*
 * Process-wide singleton that turns postNotice calls into BundleEvent objects and dispatches them
 * through its single BundleListenerRegistry, the same registry that addListener and removeListener
 * change.
 */
package taurus;

public class NoticeCenter {

    public static final int TYPE_NOTICE_LIST = 1002;
    public static final int TYPE_NOTICE      = 1001;

    // 事件Dispatcher
    private BundleListenerRegistry dispatcher;

    // singleton
    private static NoticeCenter instance;
    private NoticeCenter() {
        dispatcher = new BundleListenerRegistry();
    }
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized NoticeCenter getInstance() {
        if(instance == null){
            instance = new NoticeCenter();
        }
        return instance;
    }

    public void postNotice(int eventID, Object eventObj, int pushType, String ext){//通知发事件
        ListenerRegistry.BundleEvent event = new ListenerRegistry.BundleEvent();
        event.type = eventID;
        // A null eventObj leaves event.data as the BundleEvent constructor set it, while pushType
        // and extra are always assigned.
        if(eventObj != null){
            event.data = eventObj;
        }
        event.pushType = pushType;
        event.extra = ext;
        dispatcher.dispatchEvent(event);
    }
    public void addListener(ListenerRegistry.BundleListener listener){//注册监听器
        dispatcher.addListener(listener);
    }
    public void removeListener(ListenerRegistry.BundleListener listener){//移除监听器
        dispatcher.removeListener(listener);
    }
    public void release() {
    }
}
