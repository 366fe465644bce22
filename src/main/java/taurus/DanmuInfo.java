/*
 * Plain holder for one danmu entry with a timestamp, title, description and expired flag; toString
 * prints every field.
 */
package taurus;

public class DanmuInfo {

    public long timestamp;

    public String title;

    public String desc;

    public boolean expired;

    @Override
    public String toString() {
        return "DanmuInfo{" +
                "timestamp=" + timestamp +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", expired=" + expired +
                '}';
    }
}
