/*
 * Records whether the app is in the background, and whether it has ever been there, once the
 * conference is running. attach starts monitoring: if the session is already Running it registers
 * with the lifecycle monitor right away; otherwise it waits for a change to Running. destroy
 * unregisters from the monitor. isInBackground and wasEverBackgrounded expose the two flags.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class BackgroundStateService extends BaseService implements APPStateListener, MeetingComponent {

    private IConfSession session;
    /**
     * Set by the app state callbacks; it stays false until the first background event.
     */
    private boolean inBackground;
    /**
     * Sticky flag: entering the background sets it, and returning to the foreground does not clear
     * it.
     */
    private boolean everBackgrounded;

    private void keepSession(IConfSession session) {
        this.session = session;
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        keepSession(session);
        startMonitoring();
    }

    private void startMonitoring(){
        if (session.getState() == IConfSession.ConfState.Running) {
            registerLifecycle();

        } else {
            // Registration waits for Running; this listener stays attached, so every change to
            // Running calls registerLifecycle.
            session.addStateListener(new IConfSession.StateListener() {
                @Override
                public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
                    if (newState == IConfSession.ConfState.Running) {
                        registerLifecycle();
                    }
                }
            });
        }
    }

    private void registerLifecycle(){
        // If the lifecycle artifact is missing, nothing registers and both flags stay false.
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (monitor != null) {
            monitor.registerAppStateListener(this);
            // Registering does not report the current state, so an app that is already in the
            // background is marked here.
            if (monitor.isBackground()) {
                onEnterBackground();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (monitor != null) {
            monitor.unregisterAppStateListener(this);
        }
    }

    @Override
    public void onEnterBackground() {
        inBackground = true;
        everBackgrounded = true;
    }

    @Override
    public void onEnterForeground() {
        inBackground = false;
    }


    public boolean isInBackground(){
        return inBackground;
    }

    public boolean wasEverBackgrounded(){
        return everBackgrounded;
    }
}
