/*
 * Process-wide entry point that runs a one-time setup task and fans events out to listeners
 * through a BundleListenerRegistry. Producers call dispatchEvent with a code, payload, flag and
 * error text. Every listener added with addListener receives the resulting BundleEvent until it is
 * removed.
 */
package taurus;

public class ConfSdk {

    private static final String BIZ_CONFERENCE_PATH = "biz/conference";

    public static final int CODE_2000 = 2000;
    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;
    public static final int CODE_2003 = 2003;
    public static final int CODE_2011 = 2011;
    public static final int CODE_2012 = 2012;
    public static final int CODE_2004 = 2004;
    public static final int CODE_3000 = 3000;
    public static final int CODE_73000 = 73000;
    public static final int CODE_2005 = 2005;
    public static final int CODE_2007 = 2007;
    public static final int CODE_2008 = 2008;
    public static final int CODE_2009 = 2009;
    public static final int CODE_2010 = 2010;
    public static final int CODE_2020 = 2020;
    public static final int CODE_2430 = 2430;
    public static final int CODE_2431 = 2431;
    public static final int CODE_2433 = 2433;

    private static ConfSdk instance;


    private BundleListenerRegistry dispatcher = new BundleListenerRegistry();
    private boolean initialized = false;


    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized ConfSdk getInstance() {
        if (instance == null) {
            instance = new ConfSdk();
        }
        return instance;
    }



    public ConfSdk (){
    }


    /**
     * The flag is set before the task runs, so only the first call ever runs a task. Later calls
     * do nothing, including calls made from inside the task or after the task has thrown.
     */
    public void init(InitTask initTask) {
        if (!this.initialized) {
            this.initialized = true;
            if (initTask != null) {
                initTask.run();
            }
        }
    }


    public interface InitTask {
        void run();
    }

    /**
     * Packs the arguments into a new BundleEvent: the code is its type, flag goes into pushType and
     * error into extra, then the registry delivers it.
     */
    public void dispatchEvent(int code, Object data, int flag, String error) {
        final ListenerRegistry.BundleEvent event = new ListenerRegistry.BundleEvent();
        event.type = code;
        // A null data leaves event.data at whatever BundleEvent holds by default.
        if (data != null) {
            event.data = data;
        }
        event.pushType = flag;
        event.extra = error;
        dispatcher.dispatchEvent(event);
    }

    public void addListener(ListenerRegistry.BundleListener listener) {
        this.dispatcher.addListener(listener);
    }

    public void removeListener(ListenerRegistry.BundleListener listener) {
        this.dispatcher.removeListener(listener);
    }


}
