/*
 * One hit of the chat message search as the search result list takes it (FileMessageHelper turns
 * it into a text or file row): the message found, the highlighted ranges of its matching text, and
 * the keyword that was searched for, which the row highlights.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.util.Collections;
import java.util.List;

public class SearchResult {

    private final Message message;
    private final List<SearchHighlightRange> ranges;
    private String keyword;

    public SearchResult(Message message, List<SearchHighlightRange> ranges) {
        this.message = message;
        this.ranges = ranges == null ? Collections.<SearchHighlightRange>emptyList() : ranges;
    }

    public Message getMessage() {
        return message;
    }

    public List<SearchHighlightRange> getRanges() {
        return ranges;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
