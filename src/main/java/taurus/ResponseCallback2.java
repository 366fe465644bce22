package taurus;

import com.alibaba.dingtalk.flutterinterface.plugin.FlutterAPIResponse;

public interface ResponseCallback2 {
    void onResponse(FlutterAPIResponse response);
}
