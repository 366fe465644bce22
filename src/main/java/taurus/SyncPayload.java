/*
 * Plain holder for one synced item: an int type and its raw bytes, exposed through getters over
 * public fields.
 */
package taurus;

public class SyncPayload {

    /**
     * 数据类型
     */
    public int type;

    /**
     * 原始数据
     */
    public byte[] data;

    /**
     * @return 数据类型
     */
    public int getType() {
        return type;
    }

    /**
     * @return 原始数据
     */
    public byte[] getData() {
        return data;
    }
}
