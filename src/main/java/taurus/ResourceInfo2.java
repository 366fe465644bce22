/*
 * A local resource of a mini app (a file it stored under a local id), as
 * LightAppRuntimeReverseInterface.getResFromUrl hands it out.
 */
package taurus;

public class ResourceInfo2 {
    public String localId;
    public String filePath;
    public String fileName;
    public String fileType;
    public long fileSize;
    public String appId;
    public String corpId;
    public String extras;
}
