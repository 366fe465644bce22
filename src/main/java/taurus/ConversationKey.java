/*
 * Wraps a conversation and builds a key for a pair of numeric ids that does not depend on their
 * order.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public class ConversationKey {
    private Conversation conversation;

    public ConversationKey(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public final static String conversationPairKey(long c1,long c2){
          // The smaller id goes first, so (7, 3) and (3, 7) both give "3:7". Equal ids match
          // neither branch and leave the key null.
          String key = null ;
          if(c1<c2){
              key = c1+":"+c2;
          } else if(c1>c2) {
              key = c2 +":"+c1;
          }
          return key;
    }
}
