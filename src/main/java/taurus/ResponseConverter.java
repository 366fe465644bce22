/*
 * Maps a vjp call to a FlutterResult, using its a and b fields as method and data; null stays
 * null.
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
    public static FlutterResult toResult(vjp call) {
        return call == null ? null : new FlutterResult(call.a, call.b);
    }
}
