/*
 * {code, message} pairs of the legacy mini-app Bluetooth bridge's errors.
 */
package taurus;

public final class BleErrors {

    public static final String[] ERROR_NOT_INIT = new String[]{"1", "未初始化蓝牙适配器"};
    public static final String[] ERROR_PARAM_INVALID = new String[]{"2", "无效参数"};
    public static final String[] ERROR_DEVICE_NOT_FOUND = new String[]{"2", "没有找到指定设备"};
    public static final String[] ERROR_NOT_CONNECTED = new String[]{"10006", "当前连接已断开"};
    public static final String[] ERROR_SERVICE_NOT_FOUND = new String[]{"2", "没有找到指定服务"};
    public static final String[] ERROR_CHARACTERISTIC_NOT_FOUND = new String[]{"2", "没有找到指定特征值"};
    public static final String[] ERROR_PROPERTY_NOT_SUPPORT = new String[]{"2", "当前特征值不支持此操作"};
    public static final String[] ERROR_SYSTEM = new String[]{"3", "系统异常"};
    public static final String[] ERROR_OPERATION_FAILED = new String[]{"12", "操作失败"};

    private BleErrors() {
    }
}
