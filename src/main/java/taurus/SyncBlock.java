/*
 * Plain holder for one raw sync block: an int code giving its type, and the unparsed payload
 * bytes.
 */
package taurus;

public class SyncBlock {

    /**
     * 同步数据的类型
     */
    public int code;

    /**
     * payload数据
     */
    public byte[] payload;

    /**
     * @return 当前区块类型
     */
    public int getCode() {
        return code;
    }

    /**
     * @return 原始的payload
     */
    public byte[] getPayload() {
        return payload;
    }
}
