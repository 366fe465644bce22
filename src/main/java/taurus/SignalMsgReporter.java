/*
 * Reports each signaling message as a statistics event carrying its type, transport, transaction
 * flag, protocol and round-trip time.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class SignalMsgReporter extends StatisticReporter<SignalMsgEvent> {

    public SignalMsgReporter() {
        super("signal_msg");
    }

    @Override
    public void report(SignalMsgEvent signalMsgStatisticEvent) {
        DimensionValueSet dimensionSet = DimensionValueSet.create();
        dimensionSet.setValue("msg_type", signalMsgStatisticEvent.type);
        dimensionSet.setValue("transport", signalMsgStatisticEvent.transport);
        // The boolean is sent as the string "1" or "0".
        dimensionSet.setValue("transaction", signalMsgStatisticEvent.isTransaction ? "1" : "0");
        dimensionSet.setValue("protocol", signalMsgStatisticEvent.protocol);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("msg_rtt", signalMsgStatisticEvent.rtt);

        // Sent through MonitorHelper; this class declares no schema of its own before committing.
        MonitorHelper.commitEvent("mcs_android", "mcs_signal_msg", dimensionSet, measureValueSet);
    }
}
