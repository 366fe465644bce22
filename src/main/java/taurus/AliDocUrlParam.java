/*
 * What a document web page is opened from: the space and file of the document and, when known,
 * its file extension (WEDocInterface.generateAliDocUrlForWebView turns it into the page URL).
 */
package taurus;

public class AliDocUrlParam {

    public String spaceId;
    public String fileId;
    public String fileExtension;
}
