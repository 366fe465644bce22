/*
 * A BaseItem with an expiry timestamp added.
 */
package taurus;

public class TimedItem extends BaseItem {
    /**
     * 到期时间
     */
    public long expireTime;
}
