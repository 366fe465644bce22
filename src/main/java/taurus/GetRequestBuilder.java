/*
 * Builds a GET call: it saves the parameters as a StringRequestParam list on the connection and
 * appends them to the connection URL as a query string. The Request only gets its method flag.
 * With null or empty parameters, both the URL and the parameter list stay as they were.
 */
package taurus;

import anetwork.channel.ConnectionRequest;
import anetwork.channel.RequestParam;
import anetwork.channel.StringRequestParam;

import android.net.Uri;

import com.alibaba.doraemon.request.Request;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetRequestBuilder implements RequestBuilder {

    @Override
    public boolean matches(RequestMethod method, ParamType protocolParamType) {

        return RequestMethod.Get == method;
    }

    @Override
    public void build(ConnectionRequest connectionRequest, Request request, Map<String, String> requestHeader, Map<String, Object> params) {
        connectionRequest.setMethod("GET");
        request.setMethod(0);
        if (params != null && !params.isEmpty()) {
            List<RequestParam> ignList = new ArrayList<>();
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
                // Each value is cast to String, so a non-String value throws ClassCastException.
                ignList.add(new StringRequestParam(entry.getKey(), (String) entry.getValue()));
            }

            connectionRequest.setParams(ignList);
            Uri.Builder uriBuilder = Uri.parse(connectionRequest.getUrl()).buildUpon();
            // A new iterator is needed because the first loop used up the earlier one.
            iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
                uriBuilder.appendQueryParameter(entry.getKey(), (String) entry.getValue());
            }

            connectionRequest.setUri(URI.create(uriBuilder.build().toString()));
        }


    }
}
