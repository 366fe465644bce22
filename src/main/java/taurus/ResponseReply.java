/*
 * Turns the LWP reply to one request into a ResponseData for the engine's listener. Every outcome
 * is delivered through onSuccess, including a missing response or a non-OK status, and the status
 * field tells them apart.
 */
package taurus;

import static taurus.NestService.NEST_NAME;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.dingtalk.nest.core_plugin.NestRequestListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Response;

class ResponseReply implements Reply {
    final RequestChannelImpl outer;
    final NestRequestListener listener;

    ResponseReply(RequestChannelImpl c, NestRequestListener listener) {
        this.outer = c;
        this.listener = listener;
    }

    @Override
    public void on(Object o) {
        handleResponse((Response) o);
    }

    public void handleResponse(Response response) {

        ResponseData nestResponse = new ResponseData();

        // Status -1 marks a missing response and -2 a missing status; otherwise the LWP status
        // code is passed through.
        if (response == null) {
            Logger3.log(NEST_NAME, NEST_NAME, "update rpc response null");
            nestResponse.status = -1;
            listener.onSuccess(nestResponse);
            return;
        }

        Constants.Status status = response.status();
        // Headers are copied before the status check, so a response without a status still carries
        // its headers.
        outer.copyHeaders(response, nestResponse);

        if (status == null) {
            Logger3.log(NEST_NAME, NEST_NAME, "update rpc status null");
            nestResponse.status = -2;
            listener.onSuccess(nestResponse);
            return;
        }

        // status
        nestResponse.status = status.code;

        // The payload is attached only for OK; other statuses reach the listener with the code and
        // headers but no body.
        if (status == Constants.Status.OK) {
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                Log.e(NEST_NAME, "rpc success");
            }
            nestResponse.body = response.payload(); // payload
            listener.onSuccess(nestResponse);
        } else {
            Logger3.log(NEST_NAME, NEST_NAME, "update rpc error code = " + status.code);
            listener.onSuccess(nestResponse);
        }
    }
}
