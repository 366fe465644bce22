/*
 * Conference snapshot data: name, a maximum count, topic, layout, a mute flag and participant type
 * codes.
 */
package taurus;

import java.util.List;

public class ConfSnapshot {
    public String name;
    public int maxCount;
    public String topic;
    public int layout;
    public boolean muted;
    public List<Integer> participantTypes;

    public ConfSnapshot() {
    }
}
