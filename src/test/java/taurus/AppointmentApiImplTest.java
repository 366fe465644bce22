/*
 * Schedule meeting: booking a meeting hands the booking (title, start, invitees) to the
 * appointment server with a ten-second request timeout and gives the server's booking id back to
 * the caller; a server refusal reaches the caller's failure with the server's code and reason.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.service.AppointmentIService;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AppointmentApiImplTest {

    private final List<String> sent = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private Object realClient;

    /** Stands in for the appointment server; builds the request the way the long-link client does. */
    @Before
    public void setUp() throws Exception {
        AppointmentIService server = (AppointmentIService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AppointmentIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("createAppointment")) {
                        ApmtConfCreateModel model = (ApmtConfCreateModel) args[0];
                        ResultCallback13<ApmtConfCreateResultModel> callback = (ResultCallback13<ApmtConfCreateResultModel>) args[1];
                        callback.setRequestBuilder(Request.request("/r/Adaptor/AppointmentI/createAppointment"));
                        Request request = callback.getRequestBuilder().build();
                        sent.add(model.title + "@" + model.startTime + " " + model.calleeIds + " timeout " + request.getTimeout());
                        if (model.title.isEmpty()) {
                            callback.caught(new ResultError("400", "no title"), null);
                        } else {
                            ApmtConfCreateResultModel result = new ApmtConfCreateResultModel();
                            result.appointId = "ap-1";
                            callback.onSuccess(result);
                        }
                    }
                    return null;
                });
        realClient = clients().put(AppointmentIService.class, server);
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(AppointmentIService.class);
        if (realClient != null) {
            clients().put(AppointmentIService.class, realClient);
        }
    }

    private void book(String title) {
        ApmtConfCreateModel booking = new ApmtConfCreateModel();
        booking.title = title;
        booking.startTime = 1800000000000L;
        booking.calleeIds = List.of(11L, 12L);
        AppointmentApiImpl.getInstance().createAppointment(booking, new ConfCallbacks.ErrorCallback<ApmtConfCreateResultModel>() {
            @Override
            public void onSuccess(ApmtConfCreateResultModel result) {
                answers.add("booked " + result.appointId);
            }

            @Override
            public void onFailure(String subCode, String subMessage, Throwable error) {
                answers.add("refused " + subCode + " " + subMessage);
            }
        });
    }

    @Test
    public void bookingReachesTheServerWithTenSecondTimeoutAndItsAnswerComesBack() {
        book("Weekly sync");
        book("");

        assertEquals(List.of("Weekly sync@1800000000000 [11, 12] timeout 10000",
                "@1800000000000 [11, 12] timeout 10000"), sent);
        assertEquals(List.of("booked ap-1", "refused 400 no title"), answers);
    }
}
