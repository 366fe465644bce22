/*
 * Action names for the JS bridge, kept as string constants; each value carries a "dt" prefix.
 */
package taurus;

public class JsBridgeActions {

    public static final String CALL_JS_FUNC = "dtCallJsFunc";

    public static final String OPEN_LINK = "dtOpenLink";

    public static final String SEND_OUT_DATA = "dtSendOutData";

    // 确认弹框
    public static final String CONFIRM = "dtConfirm";
}
