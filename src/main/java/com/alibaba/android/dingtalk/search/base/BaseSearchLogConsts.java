/*
 * Log constants of the search pages: the code of the entry a search was opened from, which the
 * opener puts into the search page's arguments ("intent_key_search_entry"). Codes are numbered in
 * declaration order.
 */
package com.alibaba.android.dingtalk.search.base;

public class BaseSearchLogConsts {

    public enum SearchEntryCode {
        /** Search opened from the call home page. */
        TELE_SEARCH;

        public int getValue() {
            return ordinal();
        }
    }
}
