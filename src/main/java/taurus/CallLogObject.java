/*
 * A plain, mutable holder for one call log entry, with a readable toString for logging.
 */
package taurus;

import com.alibaba.doraemon.performance.DDStringBuilder;

public class CallLogObject {
    public String name;
    public String number;
    public int type;
    public long time;
    public long duration;

    public CallLogObject() {
        // Type -1 marks a default entry, and the name and number stay null.
        this(null, null, -1, 0, 0);
    }

    public CallLogObject(String name, String number, int type, long time, long duration) {
        this.name = name;
        this.number = number;
        this.type = type;
        this.time = time;
        this.duration = duration;
    }

    @Override
    public String toString() {
        // For example, name "A", number "1", type 2, time 5 and duration 3 print as
        // TeleCallLogObject{name='A', number='1', type=2, time=5, duration=3}.
        DDStringBuilder sb = new DDStringBuilder("TeleCallLogObject{");
        sb.append("name='").append(name).append('\'');
        sb.append(", number='").append(number).append('\'');
        sb.append(", type=").append(type);
        sb.append(", time=").append(time);
        sb.append(", duration=").append(duration);
        sb.append('}');
        return sb.toString();
    }
}
