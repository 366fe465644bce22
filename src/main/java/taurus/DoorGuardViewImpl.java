/*
 * Builds the open-door button inside a given parent layout and drives a DoorGuardPresenterImpl
 * from it. attach inflates the layout first, then creates, attaches and starts the presenter, and
 * clicks forward to openDoor. The presenter's toast callbacks may arrive off the main thread, so
 * they are reposted to it before showing. destroy stops and detaches the presenter and drops the
 * parent and context.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

public class DoorGuardViewImpl implements DoorGuardView, DoorGuardContract2.ViewCallback {

    private FrameLayout parentView;
    private Context context;

    private  DoorGuardPresenterImpl presenter;


    /**
     * 开门点击事件
     */
    private View.OnClickListener openDoorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Presenter is null after destroy, so a late click does nothing.
            if(presenter != null){
                presenter.openDoor();
            }
        }
    };


    @Override
    public void attach(FrameLayout parentView, IConfSession session) {

        this.parentView = parentView;
        if(this.parentView != null)
            context = this.parentView.getContext();
        // Runs before the presenter exists; the click listener copes with that through its null
        // check.
        this.initView();
        presenter = new DoorGuardPresenterImpl();
        presenter.attachView(this);
        presenter.start(session);
    }

    private void initView(){
        if (parentView == null) {
            DDLog.d(DoorGuardConstants.TAG,"init view failed: parent null");
            return;
        }

        if (context == null) {
            DDLog.d(DoorGuardConstants.TAG,"init view failed: context null");
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views join parentView and the open-door view can
        // be found by id from it.
        inflater.inflate(AppResources4.LayoutIds.layout_tele_video_opendoor, parentView, true);
        //开门
        final View doorOpenView = parentView.findViewById(AppResources4.ViewIds.ll_open_door);
        //底部padding
        Resources resources =  context.getResources();
        parentView.setPadding(0,0,0,resources.getDimensionPixelOffset(AppResources4.DimenIds.dp20));
        if (doorOpenView != null) {
            doorOpenView.setOnClickListener(openDoorClickListener);
        }
    }

    @Override
    public void destroy() {
        if (presenter != null) {
            presenter.stop();
            presenter.detachView(this);
            presenter = null;
        }
        parentView = null;
        context = null;
    }

    @Override
    public void showNetworkError() {
        // Off the main looper's thread, the method reposts itself through MainHandler2's handler
        // and returns, so the toast is only shown from the posted call.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            MainHandler2.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showNetworkError();
                }
            });
            return;
        }
        // A null context means destroy has already run, so no toast is shown.
        if (context != null) {
            ConfToast.getInstance().showStringResWithDuration(AppResources4.StringIds.dt_conf_door_guard_toast_accept_unbinded,
                    1);
        }
    }

    @Override
    public void showToast(final String message) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            MainHandler2.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToast(message);
                }
            });
            return;
        }
        // Empty messages are dropped; unlike showNetworkError, this method does not check the
        // context.
        if (!TextUtils.isEmpty(message)) {
            ConfToast.getInstance().showStringWithDuration(message, 1);
        }
    }
}
