/*
 * What a quick call is started with (TeleCallManager.startQuickCallFull, the JS quick-call list): the
 * number or the user to call, the conversation it comes from, the call-type sheet's title (the "field"
 * a caller such as TeleConfDirectCallActivity passes its choose title in) and footer (the summary),
 * the call types the sheet may offer (options), and, set by the callers that have them, the
 * organisation whose business number pays (corpId), the agent tag of a business call and whether the
 * old VoIP engine is forced.
 */
package taurus;

import java.util.List;

public class QuickCallParams {

    public String phoneNumber;
    public String conversationId;
    public long calleeUid;
    public String uiDesc;
    public String source;
    public String title;
    public String footer;
    public List<Integer> options;
    public String corpId;
    public String tag;
    public boolean forceOldVoipEngine;

    public QuickCallParams(String phoneNumber, String conversationId, long calleeUid, String uiDesc, String source,
            String title, String footer, List<Integer> options) {
        this.phoneNumber = phoneNumber;
        this.conversationId = conversationId;
        this.calleeUid = calleeUid;
        this.uiDesc = uiDesc;
        this.source = source;
        this.title = title;
        this.footer = footer;
        this.options = options;
    }
}
