/*
 * Mutable share request for a chat: text, image and link fields, app and corp ids, a public flag
 * and extras.
 */
package taurus;

import java.util.Map;

public class ChatShareRequest {
    public String title;
    public String content;
    public String imageUrl;
    public String sourceLink;
    public String sourceType;
    public String shareUrl;
    public String appId;
    public String corpId;
    public boolean isPublic;
    public Map<String, String> extras;

    public ChatShareRequest() {
    }
}
