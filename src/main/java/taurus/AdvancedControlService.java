/*
 * Contract for a meeting component that holds conference control info and tells listeners whether
 * control is active and which stream id it uses.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfControlInfoModel;

public interface AdvancedControlService extends MeetingComponent{

    void setControlInfo(MoziConfControlInfoModel model);

    void addListener(ControlChangeListener listener);

    void removeListener(ControlChangeListener listener);

    boolean isControlling();

    String getStreamId();
}
