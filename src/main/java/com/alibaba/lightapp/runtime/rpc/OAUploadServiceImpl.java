/*
 * Client side of the OAUploadIService calls for location upload, check-in, fast check-in schedules
 * and schedule result checks. Every method gets the proxy from ServiceFactory, sends its arguments
 * as given and adapts the LoadCallback reply to a DataCallback. Results go to onDataReceived,
 * failures pass only the code and message, and a null listener is tolerated. Only uploadLocation
 * writes RuntimeTrace entries, one for each outcome. The singleton holds no request state, so
 * calls can overlap.
 */
package com.alibaba.lightapp.runtime.rpc;

import com.alibaba.lightapp.runtime.fastcheckin.model.FCPlanScheduleModel;
import com.alibaba.lightapp.runtime.idl.OAUploadIService;
import com.alibaba.lightapp.runtime.idl.model.OACheckInLocModel;
import com.alibaba.lightapp.runtime.idl.model.OAFastCheckScheduleContext;
import com.alibaba.lightapp.runtime.idl.model.OANotifyPushModel;
import com.alibaba.lightapp.runtime.idl.model.OARemindCheckResult;
import com.alibaba.lightapp.runtime.idl.model.OAUploadLocModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;
import java.util.Map;

import taurus.DataCallback;
import taurus.LoadCallback;
import taurus.StringUtils2;

public class OAUploadServiceImpl {

    private static final String TAG = OAUploadServiceImpl.class.getSimpleName();

    /**
     * Set lazily by getInstance and never reset.
     */
    private static OAUploadServiceImpl mInstance;

    /**
     * Synchronized static method, so the null check and the creation both happen under the class
     * lock.
     */
    synchronized public static OAUploadServiceImpl getInstance() {
        if (mInstance == null) {
            mInstance = new OAUploadServiceImpl();
        }
        return mInstance;
    }

    /**
     * The reply type is Void, so on success the listener always gets null and learns only that the
     * upload completed.
     */
    public void uploadLocation(OAUploadLocModel locMod, final DataCallback<Void> listener) {
        OAUploadIService ser = ServiceFactory.get(OAUploadIService.class);

        ser.uploadLoc(locMod, new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void iRet) {
                // Traced under "lightapp" with this class's simple name as tag, which keeps
                // entries from this path apart from other runtime traces.
                RuntimeTrace.trace("lightapp", TAG, "uploadLocation suc");
                if (listener != null) {
                    listener.onDataReceived(null);
                }
            }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                // StringUtils2.concat joins the fixed prefix, the error code and the message into
                // one entry. The failure reason is traced even when the listener is null.
                RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"uploadLocation fail:", s, s2}));
                if (listener != null) {
                    listener.onException(s, s2);
                }
            }
        });
    }

    /**
     * The OANotifyPushModel from the service is handed over unchanged. Unlike uploadLocation, no
     * trace is written here.
     */
    public void checkIn(OACheckInLocModel checkInLocMod, final DataCallback<OANotifyPushModel> listener) {
        OAUploadIService ser = ServiceFactory.get(OAUploadIService.class);
        ser.checkIn(checkInLocMod, new LoadCallback<OANotifyPushModel>() {
            @Override
            public void onLoadSuccess(OANotifyPushModel iRet) {
                if (listener != null) {
                    listener.onDataReceived(iRet);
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

    /**
     * The string list is sent as is. The V2 method below takes the same input but answers with
     * FCPlanScheduleModel entries instead of OAFastCheckScheduleContext.
     */
    public void listFastCheckSchedule(List<String> params, final DataCallback<List<OAFastCheckScheduleContext>> listener) {
        OAUploadIService ser = ServiceFactory.get(OAUploadIService.class);
        ser.listFastCheckSchedule(params, new LoadCallback<List<OAFastCheckScheduleContext>>() {
            @Override
            public void onLoadSuccess(List<OAFastCheckScheduleContext> iRet) {
                if (listener != null) {
                    listener.onDataReceived(iRet);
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

    public void listFastCheckScheduleV2(List<String> params, final DataCallback<List<FCPlanScheduleModel>> listener) {
        OAUploadIService ser = ServiceFactory.get(OAUploadIService.class);
        ser.listFastCheckScheduleV2(params, new LoadCallback<List<FCPlanScheduleModel>>() {
            @Override
            public void onLoadSuccess(List<FCPlanScheduleModel> iRet) {
                if (listener != null) {
                    listener.onDataReceived(iRet);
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

    /**
     * scheduleId is a boxed Long and is passed through without a null check. The Boolean result is
     * forwarded boxed, so this method never unboxes it.
     */
    public void scheduleResultCheck(String context, Long scheduleId, final DataCallback<Boolean> listener) {
        OAUploadIService ser = ServiceFactory.get(OAUploadIService.class);
        ser.scheduleResultCheck(context, scheduleId, new LoadCallback<Boolean>() {
            @Override
            public void onLoadSuccess(Boolean iRet) {
                if (listener != null) {
                    listener.onDataReceived(iRet);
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

    /**
     * Takes no request arguments. As with uploadLocation, success reaches the listener as null.
     */
    public void updateUserSelfSettingForAllCorp(final DataCallback<Void> listener) {
        OAUploadIService ser = ServiceFactory.get(OAUploadIService.class);
        ser.updateUserSelfSettingForAllCorp(new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void iRet) {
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

    /**
     * The Long-to-String map is forwarded unchanged in one request. One list of
     * OARemindCheckResult comes back for the whole batch, not one call per entry.
     */
    public void scheduleResultCheckV2(Map<Long, String> oaRemindCheckInModelList, final DataCallback<List<OARemindCheckResult>> listener) {
        OAUploadIService ser = ServiceFactory.get(OAUploadIService.class);
        ser.scheduleResultCheckV2(oaRemindCheckInModelList, new LoadCallback<List<OARemindCheckResult>>() {
            @Override public void onLoadSuccess(List<OARemindCheckResult> iRet) {
                if (listener != null) {
                    listener.onDataReceived(iRet);
                }
            }

            @Override public void onException(String s, String s2, Throwable throwable) {
                if (listener != null) {
                    listener.onException(s, s2);
                }
            }
        });
    }
}
