/*
 * Maps a Flutter method call to a FlutterResult, using its method and arguments as method and
 * data; null stays null.
 */
package taurus;

/**
 * 前端返回参数转换器
 */
public class ResponseConverter {

    /**
     * 前端返回参数转换为FlutterResult
     *
     * @param call dart侧的方法调用
     * @return FlutterResult
     */
    public static FlutterResult toResult(MethodCall call) {
        return call == null ? null : new FlutterResult(call.method, call.arguments);
    }
}
