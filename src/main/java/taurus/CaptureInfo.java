/*
 * Mutable description of a capture device: its id, whether it faces front, a priority that
 * defaults to 0 with the two-argument constructor, and an external flag set through the chainable
 * setExternal.
 */
package taurus;

import java.util.Objects;

public class CaptureInfo {
    public String id;
    public boolean front;
    public int priority;
    public boolean external;

    public CaptureInfo(String id, boolean front) {
        this(id, front, 0);
    }

    public CaptureInfo(String id, boolean front, int priority) {
        this.id = id;
        this.front = front;
        this.priority = priority;
    }

    public CaptureInfo setExternal(boolean external) {
        this.external = external;
        return this;
    }

    @Override
    public String toString() {
        return "CaptureInfo{" +
                "front=" + front +
                ", id='" + id + '\'' +
                ", priority=" + priority +
                ", external=" + external +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain CaptureInfo, even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;
        CaptureInfo captureInfo = (CaptureInfo) o;
        return front == captureInfo.front &&
                priority == captureInfo.priority &&
                external == captureInfo.external &&
                Objects.equals(id, captureInfo.id);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects hash alike; since the
        // fields are public and mutable, changing one after the object is put in a HashMap or
        // HashSet leaves it unreachable there.
        return Objects.hash(front, id, priority, external);
    }
}
