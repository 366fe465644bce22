/*
 * Conference record: timestamps, status and type codes, title, host name, start and end times,
 * member ids and location.
 */
package taurus;

import java.util.List;

public class ConfRecord {
    public long createTime;
    public long updateTime;
    public int status;
    public String title;
    public String hostName;
    public long startTime;
    public long endTime;
    public List<Long> memberIds;
    public int type;
    public String location;

    public ConfRecord() {
    }
}
