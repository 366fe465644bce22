/*
 * Forwards appointment-conference operations to the remote AppointmentIService through one shared
 * singleton: accept, cancel, create, fetch a profile, join, pull a list, refuse, update and read
 * statistics. Every method follows the same path. It drops a null request, looks up the service
 * from ServiceFactory on each call, and passes the request along with an anonymous LoadCallback.
 * That task sets a ten-second timeout on the outgoing request, casts the returned object to the
 * method's result model, and hands it to onSuccess, or passes the error code, reason and throwable
 * to onFailure. When the request or the service is null the method returns silently, so the
 * callback is never invoked for that call.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfAcceptModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfAcceptResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCancelModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCancelResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfJoinModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfJoinResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfPullModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfRefuseModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfRefuseResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfStatisticModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateResultModel;
import com.alibaba.android.teleconf.sdk.idl.service.AppointmentIService;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

public class AppointmentApiImpl implements AppointmentConfService{
  private static final String TAG = AppointmentApiImpl.class.getSimpleName();
  /**
   * Volatile is what makes the double-checked locking in getInstance valid, because it stops
   * another thread from seeing a reference to a partly constructed object.
   */
  private static volatile AppointmentApiImpl instance = null;
  /**
   * 10 * 1000 gives 10000 milliseconds, which every request builder in this class receives through
   * the getRequestBuilder overrides.
   */
  private static final int TIMEOUT_MS = 10 * 1000;

  /**
   * The private constructor leaves getInstance as the only way to obtain an instance.
   */
  private AppointmentApiImpl() {
  }

  /**
   * The first null check avoids taking the lock once the instance exists. The second check, inside
   * the lock, stops two threads that both saw null from each creating an instance.
   */
  public static AppointmentApiImpl getInstance() {
    if (null == instance) {
      synchronized (AppointmentApiImpl.class) {
        if (null == instance) {
          instance = new AppointmentApiImpl();
        }
      }
    }
    return instance;
  }


  @Override
  public void acceptAppointment(ApmtConfAcceptModel param,final  ConfCallbacks.QueryCallback<ApmtConfAcceptResultModel> callback) {
    // A null request ends the call with no callback at all, so a caller waiting on the callback
    // gets neither success nor failure.
    if (null == param) {
      return;
    }
    // The service is fetched anew on every call rather than cached. A null result means no remote
    // call is made, and again the callback is not told.
    final AppointmentIService service = ServiceFactory.get(AppointmentIService.class);
    if (null == service) {
      return;
    }
    service.acceptAppointment(param, new LoadCallback() {

      @Override
      public Request.Builder getRequestBuilder() {
        // The base builder is only adjusted when it is non-null. A null builder is returned
        // unchanged and no timeout is set.
        Request.Builder builder =  super.getRequestBuilder();
        if (null != builder) {
          builder.timeout(TIMEOUT_MS);
        }
        return builder;
      }

      @Override
      public void onLoadSuccess(Object o) {
        // The cast assumes the service returns ApmtConfAcceptResultModel for this call. A null
        // result passes through the cast and reaches onSuccess as null.
        deliverResult((ApmtConfAcceptResultModel) o);
      }

      public void deliverResult(final ApmtConfAcceptResultModel data) {
        // A null callback is allowed; the result is then discarded.
        if (null != callback) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception) {
        // The error code, reason and throwable are forwarded unchanged, with no mapping or logging
        // here.
        if (null != callback) {
          callback.onFailure(errorCode,reason,exception);
        }
      }
    });
  }

  @Override
  public void cancelAppointment(ApmtConfCancelModel param,final  ConfCallbacks.QueryCallback<ApmtConfCancelResultModel> callback) {
    if (null == param) {
      return;
    }
    final AppointmentIService service = ServiceFactory.get(AppointmentIService.class);
    if (null == service) {
      return;
    }
    // Same flow as acceptAppointment, with cancel request and result models.
    service.cancelAppointment(param, new LoadCallback() {

      @Override
      public Request.Builder getRequestBuilder() {
        Request.Builder builder =  super.getRequestBuilder();
        if (null != builder) {
          builder.timeout(TIMEOUT_MS);
        }
        return builder;
      }

      @Override
      public void onLoadSuccess(Object o) {
        deliverResult((ApmtConfCancelResultModel) o);
      }

      public void deliverResult(final ApmtConfCancelResultModel data) {
        if (null != callback) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception) {
        if (null != callback) {
          callback.onFailure(errorCode,reason,exception);
        }
      }
    });
  }

  /**
   * Unlike the other methods here, the result goes to an ErrorCallback. Its onSuccess and
   * onFailure receive the same arguments as the StateCallback cases.
   */
  @Override
  public void createAppointment(ApmtConfCreateModel param,final  ConfCallbacks.ErrorCallback<ApmtConfCreateResultModel> callback) {
    if (null == param) {
      return;
    }
    final AppointmentIService service = ServiceFactory.get(AppointmentIService.class);
    if (null == service) {
      return;
    }
    service.createAppointment(param, new LoadCallback() {

      @Override
      public Request.Builder getRequestBuilder() {
        Request.Builder builder =  super.getRequestBuilder();
        if (null != builder) {
          builder.timeout(TIMEOUT_MS);
        }
        return builder;
      }

      @Override
      public void onLoadSuccess(Object o) {
        deliverResult((ApmtConfCreateResultModel) o);
      }

      public void deliverResult(final ApmtConfCreateResultModel data) {
        if (null != callback) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception) {
        if (null != callback) {
          callback.onFailure(errorCode,reason,exception);
        }
      }
    });
  }

  @Override
  public void getAppointmentProfile(ApmtConfGetModel param,final  ConfCallbacks.QueryCallback<ApmtConfProfileModel> callback) {
    if (null == param) {
      return;
    }
    final AppointmentIService service = ServiceFactory.get(AppointmentIService.class);
    if (null == service) {
      return;
    }
    // The profile is fetched through pullAppointmentInfo, and the returned object is treated as
    // ApmtConfProfileModel.
    service.pullAppointmentInfo(param, new LoadCallback() {

      @Override
      public Request.Builder getRequestBuilder() {
        Request.Builder builder =  super.getRequestBuilder();
        if (null != builder) {
          builder.timeout(TIMEOUT_MS);
        }
        return builder;
      }

      @Override
      public void onLoadSuccess(Object o) {
        deliverResult((ApmtConfProfileModel) o);
      }

      public void deliverResult(final ApmtConfProfileModel data) {
        if (null != callback) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception) {
        if (null != callback) {
          callback.onFailure(errorCode,reason,exception);
        }
      }
    });
  }

  @Override
  public void joinAppointment(ApmtConfJoinModel param,final  ConfCallbacks.QueryCallback<ApmtConfJoinResultModel> callback) {
    if (null == param) {
      return;
    }
    final AppointmentIService service = ServiceFactory.get(AppointmentIService.class);
    if (null == service) {
      return;
    }
    // Join follows the shared pattern, and its result is cast to ApmtConfJoinResultModel.
    service.joinAppointment(param, new LoadCallback() {

      @Override
      public Request.Builder getRequestBuilder() {
        Request.Builder builder =  super.getRequestBuilder();
        if (null != builder) {
          builder.timeout(TIMEOUT_MS);
        }
        return builder;
      }

      @Override
      public void onLoadSuccess(Object o) {
        deliverResult((ApmtConfJoinResultModel) o);
      }

      public void deliverResult(final ApmtConfJoinResultModel data) {
        if (null != callback) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception) {
        if (null != callback) {
          callback.onFailure(errorCode,reason,exception);
        }
      }
    });
  }

  /**
   * The list result goes to a DataCallback rather than a StateCallback, but it is delivered
   * through the same onSuccess and onFailure calls.
   */
  @Override
  public void pullAppointmentList(ApmtConfPullModel param,final  ConfCallbacks.DataCallback<ApmtConfListResultModel> callback) {
    if (null == param) {
      return;
    }
    final AppointmentIService service = ServiceFactory.get(AppointmentIService.class);
    if (null == service) {
      return;
    }
    service.pullAppointmentList(param, new LoadCallback() {

      @Override
      public Request.Builder getRequestBuilder() {
        Request.Builder builder =  super.getRequestBuilder();
        if (null != builder) {
          builder.timeout(TIMEOUT_MS);
        }
        return builder;
      }

      @Override
      public void onLoadSuccess(Object o) {
        deliverResult((ApmtConfListResultModel) o);
      }

      public void deliverResult(final ApmtConfListResultModel data) {
        if (null != callback) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception) {
        if (null != callback) {
          callback.onFailure(errorCode,reason,exception);
        }
      }
    });
  }

  @Override
  public void refuseAppointment(ApmtConfRefuseModel param,final  ConfCallbacks.QueryCallback<ApmtConfRefuseResultModel> callback) {
    if (null == param) {
      return;
    }
    final AppointmentIService service = ServiceFactory.get(AppointmentIService.class);
    if (null == service) {
      return;
    }
    // Refusal uses the same timeout and delivery steps as acceptance.
    service.refuseAppointment(param, new LoadCallback() {

      @Override
      public Request.Builder getRequestBuilder() {
        Request.Builder builder =  super.getRequestBuilder();
        if (null != builder) {
          builder.timeout(TIMEOUT_MS);
        }
        return builder;
      }

      @Override
      public void onLoadSuccess(Object o) {
        deliverResult((ApmtConfRefuseResultModel) o);
      }

      public void deliverResult(final ApmtConfRefuseResultModel data) {
        if (null != callback) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception) {
        if (null != callback) {
          callback.onFailure(errorCode,reason,exception);
        }
      }
    });
  }

  @Override
  public void updateAppointment(ApmtConfUpdateModel param,final  ConfCallbacks.QueryCallback<ApmtConfUpdateResultModel> callback) {
    if (null == param) {
      return;
    }
    final AppointmentIService service = ServiceFactory.get(AppointmentIService.class);
    if (null == service) {
      return;
    }
    // Update follows the same steps, and its result is cast to ApmtConfUpdateResultModel.
    service.updateAppointment(param, new LoadCallback() {

      @Override
      public Request.Builder getRequestBuilder() {
        Request.Builder builder =  super.getRequestBuilder();
        if (null != builder) {
          builder.timeout(TIMEOUT_MS);
        }
        return builder;
      }

      @Override
      public void onLoadSuccess(Object o) {
        deliverResult((ApmtConfUpdateResultModel) o);
      }

      public void deliverResult(final ApmtConfUpdateResultModel data) {
        if (null != callback) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception) {
        if (null != callback) {
          callback.onFailure(errorCode,reason,exception);
        }
      }
    });
  }

  /**
   * The statistics call takes no request, so only the service lookup can make it return early
   * without invoking the callback.
   */
  @Override
  public void getAppointmentStatistic(final  ConfCallbacks.QueryCallback<ApmtConfStatisticModel> callback) {
    final AppointmentIService service = ServiceFactory.get(AppointmentIService.class);
    if (null == service) {
      return;
    }
    service.getAppointmentStatistic( new LoadCallback() {

      @Override
      public Request.Builder getRequestBuilder() {
        Request.Builder builder =  super.getRequestBuilder();
        if (null != builder) {
          builder.timeout(TIMEOUT_MS);
        }
        return builder;
      }

      @Override
      public void onLoadSuccess(Object o) {
        deliverResult((ApmtConfStatisticModel) o);
      }

      public void deliverResult(final ApmtConfStatisticModel data) {
        if (null != callback) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception) {
        if (null != callback) {
          callback.onFailure(errorCode,reason,exception);
        }
      }
    });
  }
}
