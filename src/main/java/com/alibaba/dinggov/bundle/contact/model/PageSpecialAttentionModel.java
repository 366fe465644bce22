/*
 * One page of the users the current user follows with special attention
 * (/rpc/specialAttention/pageSpecialAttention).
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

public class PageSpecialAttentionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<PageSpecialAttentionItem> list;

    /** One followed user. */
    public static class PageSpecialAttentionItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public String attentionUserId;
    }
}
