package taurus;

import com.alibaba.dingtalk.flutterinterface.plugin.FlutterAPIRequest;

/**
 * Interface for Flutter API call execution.
 */
public interface ApiExecutor {
    void execute3(FlutterAPIRequest request, ResponseCallback2 callback);
}
