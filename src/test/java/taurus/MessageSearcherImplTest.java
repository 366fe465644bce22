/*
 * Message search: the search service (MessageSearcherImpl, the MessageSearcher that the
 * search pages ask) gives each found message the text the result list shows: a reply shows its
 * reply text with the mentioned users' names in place of their ids, and an @-mention message is
 * rebuilt from its parts rather than shown as its short summary. A chat search narrowed to senders
 * and conversations asks the search service for those senders in those conversations.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgBizInfo;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgCustomContent;
import com.alibaba.android.ark.AIMMsgStructContent;
import com.alibaba.android.ark.AIMMsgStructElement;
import com.alibaba.android.ark.AIMMsgStructElementType;
import com.alibaba.android.ark.AIMMsgStructElementUid;
import com.alibaba.android.ark.AIMMsgTextContent;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.alibaba.wukong.im.impl.LocalTextContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MessageSearcherImplTest {

    private static AIMMessage found(String summary) {
        AIMMessage message = new AIMMessage();
        message.cid = "300";
        message.bizInfo = new AIMMsgBizInfo();
        message.bizInfo.bizText = summary;
        return message;
    }

    @Test
    public void foundMessagesShowTheirText() {
        MessageSearcher searcher = new MessageSearcherImpl();

        AIMMessage reply = found("[reply]");
        reply.content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
        reply.content.customContent = new AIMMsgCustomContent();
        reply.content.customContent.type = 1205;
        reply.content.customContent.binaryData = ("{\"attachments\":[{\"extension\":{\"replyContent\":\"@42 see you at 3\","
                + "\"atListJson\":{\"42\":\"Ann\"}}}]}").getBytes(StandardCharsets.UTF_8);
        assertEquals("@Ann see you at 3", searcher.extractText(new MessageDelegate(reply, null)));

        AIMMessage mention = found("[@] mentioned you");
        mention.content.contentType = AIMMsgContentType.CONTENT_TYPE_STRUCT;
        mention.content.structContent = new AIMMsgStructContent();
        AIMMsgStructElement who = new AIMMsgStructElement();
        who.elementType = AIMMsgStructElementType.ELEMENT_TYPE_UID;
        who.uidElement = new AIMMsgStructElementUid();
        who.uidElement.prefix = "@";
        who.uidElement.defaultNick = "Li";
        AIMMsgStructElement text = new AIMMsgStructElement();
        text.elementType = AIMMsgStructElementType.ELEMENT_TYPE_TEXT;
        text.textContent = new AIMMsgTextContent(" lunch?");
        mention.content.structContent.elements.add(who);
        mention.content.structContent.elements.add(text);
        assertEquals("@Li lunch?", searcher.extractText(new MessageDelegate(mention, new LocalTextContent("@Li lunch?"))));
    }

    @Test
    public void customMessageWithoutAttachmentsShowsItsSummary() {
        AIMMessage card = found("[card] Weekly report");
        card.content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
        card.content.customContent = new AIMMsgCustomContent();
        card.content.customContent.binaryData = "{\"title\":\"Weekly report\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals("[card] Weekly report", new MessageSearcherImpl().extractText(new MessageDelegate(card, null)));
    }

    @Test
    public void chatSearchAsksForTheChosenSendersInTheChosenConversations() {
        final MessageSearchParams[] asked = new MessageSearchParams[1];
        ServiceLocator2.register(MessageSearcher.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MessageSearcher.class}, (proxy, method, args) -> {
                    if ("searchMessages".equals(method.getName())) {
                        asked[0] = (MessageSearchParams) args[0];
                    }
                    return null;
                }));
        SearchOptions options = new SearchOptions();
        options.chatIds.add("cid-7");
        options.getFromIds().add("uid-9");

        ChatMsgSearchNewUtil.create().search("lunch", options, null);

        assertNotNull(asked[0]);
        assertEquals(Collections.singletonList("cid-7"), asked[0].getCids());
        assertEquals(Collections.singletonList("uid-9"), asked[0].getSenderIds());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chatSearchAsksForTheNextPageAfterAPageOfHits() {
        final List<MessageSearchParams> asked = new ArrayList<>();
        ServiceLocator2.register(MessageSearcher.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MessageSearcher.class}, (proxy, method, args) -> {
                    if ("searchMessages".equals(method.getName())) {
                        asked.add((MessageSearchParams) args[0]);
                        if (asked.size() == 1) {
                            List<MessageSearchResult> page = new ArrayList<>();
                            page.add(new MessageSearchResult(new MessageDelegate(found("lunch?"), null), Collections.emptyList()));
                            page.add(new MessageSearchResult(new MessageDelegate(found("lunch at 12"), null), Collections.emptyList()));
                            ((ResultCallbackAdapter<List<MessageSearchResult>>) args[1]).onSuccess(page);
                        }
                    }
                    return null;
                }));
        ChatMsgSearchNewUtil searcher = ChatMsgSearchNewUtil.create();

        searcher.search("lunch", null, result -> { });
        searcher.search("lunch", null, result -> { });

        assertEquals(2, asked.size());
        assertEquals(2, asked.get(1).getOffset());
    }
}
