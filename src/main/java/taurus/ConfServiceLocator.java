/*
 * Entry of the VoIP engine (a stand-in: the outside, native engine is not part of this build). init
 * creates the engine's ConfVoipService and reports the result; registerUser signs the current user in
 * to it; getService hands the service out while the engine is initialized. The incoming-call and
 * sound-check listeners are kept for the signalling side, which never delivers here.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.openav.external.IAVService;

public final class ConfServiceLocator {

    private static final String TAG = "ConfServiceLocator";

    /** Options of the engine's start. */
    public static class InitOptions {
        /** Whether both sides may call each other directly. */
        public boolean callEachOther;
    }

    /** Told once whether the engine started. */
    public interface InitCallback {
        void onInitResult(boolean succ);
    }

    private static ConfVoipService service;
    private static InitOptions options;
    private static String registeredUser;
    private static IAVService.g incomingCallListener;
    private static IAVService.i soundCheckListener;

    private ConfServiceLocator() {
    }

    public static synchronized void init(Context context, InitOptions initOptions, InitCallback callback) {
        boolean succ = context != null;
        if (succ && service == null) {
            service = new ConfVoipService(context);
            options = initOptions != null ? initOptions : new InitOptions();
        }
        if (callback != null) {
            callback.onInitResult(succ);
        }
    }

    public static synchronized boolean isInitialized() {
        return service != null;
    }

    /** Usable once initialized. */
    public static synchronized boolean isAvailable() {
        return service != null;
    }

    /** Ready for calls: initialized and a user signed in. */
    public static synchronized boolean isAvEngineReady() {
        return service != null && registeredUser != null;
    }

    /** Signs the user in to the engine; false while it is not initialized or the ids are empty. */
    public static synchronized boolean registerUser(String uidDomain, String uid, String nick, String deviceId) {
        if (service == null || android.text.TextUtils.isEmpty(uidDomain) || android.text.TextUtils.isEmpty(uid)) {
            return false;
        }
        registeredUser = uid;
        return true;
    }

    /** A push woke the app for the user: the engine would fetch the pending call over signalling. */
    public static void onPushReceived(String uid) {
        Logger3.log("tele_conf", TAG, "Push for " + uid + ": no signalling in this build, no call fetched");
    }

    public static synchronized void setIncomingCallListener(IAVService.g listener) {
        incomingCallListener = listener;
    }

    public static synchronized void setSoundCheckListener(IAVService.i listener) {
        soundCheckListener = listener;
    }

    /** The engine's service of the given type, or null while the engine is not initialized. */
    public static synchronized <T> T getService(Class<T> type) {
        if (service != null && type != null && type.isInstance(service)) {
            return type.cast(service);
        }
        return null;
    }

    /** Stops the engine: its calls and listeners go, the user is signed out. */
    public static synchronized void destroy() {
        if (service != null) {
            service.release();
        }
        service = null;
        options = null;
        registeredUser = null;
        incomingCallListener = null;
        soundCheckListener = null;
    }
}
