/*
 * Widget descriptor holding identity fields, size, state, version counters and two callbacks.
 * equals compares identity, sequence, revision and state, and adds width only when the remote
 * switch in GaeaConfigHelper is on. hashCode uses just the four identity strings. Every field that
 * hashCode uses is also compared by equals, so equal objects hash alike whichever way the switch
 * is set. Height, mode and the callbacks never take part in equality.
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.miniapp.DXHandlerEventInterceptor;
import com.alibaba.lightapp.runtime.miniapp.DXSendOutDataAbilityCallback;

import java.util.Objects;

public class WidgetInfo {
    //微件类型：非固定微件
    public static final int TYPE_NORMAL     = 0;
    //微件类型：固定微件
    public static final int TYPE_FIXED      = 1;
    //默认微件模式
    public static final int DEFAULT_MODE    = 0;

    //微件项目ID
    public String appId;
    //微件名称
    public String widgetName;
    //微件版本号
    public String version;
    //微件通用ID
    public String uniqueId;
    //宽度(单位:px)
    public float width;
    //高度(单位:px)
    public float height;
    //状态
    public int   state;
    //序列号
    public long  sequence = -1;
    //修正号
    public long  revision = -1;
    //微件模式
    public int mode = DEFAULT_MODE;

    //数据发送的回调
    public DXSendOutDataAbilityCallback sendOutCallback;
    //事件监听器
    public DXHandlerEventInterceptor eventInterceptor;


    @Override
    public boolean equals(Object object) {

        // A null argument fails the instanceof test and returns false.
        if (!(object instanceof WidgetInfo)) {
            return false;
        }
        WidgetInfo other = (WidgetInfo) object;

        boolean equal =
                TextUtils.equals(this.appId, other.appId) &&
                TextUtils.equals(this.widgetName, other.widgetName) &&
                TextUtils.equals(this.version, other.version) &&
                TextUtils.equals(this.uniqueId, other.uniqueId) &&
                this.sequence == other.sequence &&
                this.revision == other.revision &&
                this.state == other.state;

        // The switch is read on every call, so two objects that differ only in width compare equal
        // or unequal depending on its value at that moment.
        if (GaeaConfigHelper.isSupportMoreMsgTopic()) {
            equal = equal && (this.width == other.width);
        }

        return equal;
    }

    /**
     * 暂不考虑宽度、高度等的hash
     */
    @Override
    public int hashCode() {
        // Objects.hash, available from API 19, accepts null fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(appId, widgetName, version, uniqueId);
        }
        // Manual combine for older platforms, seeded with 17 and multiplied by 31 per field; it
        // can give a different number than Objects.hash for the same fields.
        int result = 17;
        result = result * 31 + appId.hashCode();
        result = result * 31 + widgetName.hashCode();
        result = result * 31 + version.hashCode();
        result = result * 31 + uniqueId.hashCode();
        return result;
    }
    @Override
    public String toString() {
        // Leaves out state, the counters, mode and the callbacks.
        return "WidgetInfo{" +
                "appId='" + appId + '\'' +
                ", widgetName='" + widgetName + '\'' +
                ", version='" + version + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
