/*
 * Per-plugin network channel: request sends one request with options and reports to a listener,
 * and subscribePush registers a listener for pushes on a topic.
 */
package taurus;

import com.dingtalk.nest.core_plugin.NestPushListener;
import com.dingtalk.nest.core_plugin.NestRequestListener;

public interface RequestChannel {
    void request(RequestData requestData, RequestOptions2 requestOptions2, NestRequestListener requestListener);

    void subscribePush(String topic, NestPushListener pushListener);
}
