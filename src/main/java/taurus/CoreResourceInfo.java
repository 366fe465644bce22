/*
 * A dynamically delivered resource (a native library or core archive) that ResourceLoader manages:
 * its name, the hash (MD5) of its file, the ABI it is built for, where it is fetched from and its
 * size in bytes.
 */
package taurus;

public class CoreResourceInfo {

    public final String name;
    public final String hash;
    public final String abi;
    public final String url;
    public final long size;

    public CoreResourceInfo(String name, String hash, String abi, String url, long size) {
        this.name = name;
        this.hash = hash;
        this.abi = abi;
        this.url = url;
        this.size = size;
    }
}
