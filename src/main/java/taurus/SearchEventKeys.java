/*
 * Event and parameter keys for search analytics. As interface fields they are implicitly public
 * static final constants.
 */
package taurus;

public interface SearchEventKeys {
    String SEARCH = "search";
    String SEARCH_RESULT = "search_result";
    /**
     * The same string as SearchUrls.SEARCH_SOURCE_KEY.
     */
    String SEARCH_SOURCE = "searchSource";
    String POSITION = "position";
    String QID = "qid";
    String KEYWORD = "keyword";
    String RESULT_TYPE = "resultType";
    String PAGE = "page";
    String RESULT_ID = "resultId";
    String CLICK_TYPE = "clickType";
    String EVENT_TYPE = "eventType";
    String EXT_INFO = "extInfo";
}
