/*
 * Wraps the work-assistant setting calls of the remote ATUserSettingIService and turns its
 * LoadCallback replies into DataCallback events for the caller. Each call gets the service proxy
 * from ServiceFactory and sends the request. On reply it either converts the model to an object or
 * passes on the error code and message, and the Throwable is dropped. The calls share no state
 * other than the singleton instance.
 */
package com.alibaba.lightapp.runtime.rpc;

import com.alibaba.lightapp.runtime.idl.ATUserSettingIService;
import com.alibaba.lightapp.runtime.idl.model.WorkAssistantPageModel;
import com.alibaba.lightapp.runtime.idl.object.WorkAssistantObject;
import com.alibaba.lightapp.runtime.idl.object.WorkAssistantPageObject;
import com.selrovel.idl.client.ServiceFactory;

import taurus.DataCallback;
import taurus.LoadCallback;

public class ATUserSettingServiceImpl {

    private static final String TAG = ATUserSettingServiceImpl.class.getSimpleName();
    /**
     * Created lazily by getInstance. The class has no other fields, so this one instance holds no
     * request state.
     */
    private static ATUserSettingServiceImpl mInstance;

    /**
     * Synchronized on the class, so two threads calling at once cannot each create an instance.
     */
    synchronized public static ATUserSettingServiceImpl getInstance() {
        if (mInstance == null) {
            mInstance = new ATUserSettingServiceImpl();
        }
        return mInstance;
    }

    public void getWorkAssistant(String context,
                                 final DataCallback<WorkAssistantPageObject> listener) {
        ATUserSettingIService ser = ServiceFactory.get(ATUserSettingIService.class);
        // The listener may be null. Both callback paths check it, so with a null listener the
        // request is still sent and its reply is ignored.
        ser.getWorkAssistant(context, new LoadCallback<WorkAssistantPageModel>() {
            @Override
            public void onLoadSuccess(WorkAssistantPageModel iRet) {
                if (listener != null) {
                    // The IDL model is mapped to WorkAssistantPageObject before delivery, so
                    // callers never receive WorkAssistantPageModel.
                    listener.onDataReceived(WorkAssistantPageObject.fromIDLModel(iRet));
                }
            }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                if (listener != null) {
                    listener.onException(s, s2);
                }
            }
        });
    }

    public void setWorkAssistant(String context, WorkAssistantObject assistantObject,
                                 final DataCallback<Void> listener) {
        ATUserSettingIService ser = ServiceFactory.get(ATUserSettingIService.class);
        // The object is converted to its IDL model before it is sent. The Void reply carries no
        // payload, so on success the listener gets null.
        ser.setWorkAssistant(context, WorkAssistantObject.toIDLModel(assistantObject),
                             new LoadCallback<Void>() {
                                 @Override
                                 public void onLoadSuccess(Void aVoid) {
                                     if (listener != null) {
                                         listener.onDataReceived(null);
                                     }
                                 }

                                 @Override
                                 public void onException(String s, String s2, Throwable throwable) {
                                     if (listener != null) {
                                         listener.onException(s, s2);
                                     }
                                 }
                             });
    }
}
