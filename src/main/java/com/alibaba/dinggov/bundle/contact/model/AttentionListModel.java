/*
 * One page of the fusion special-attention list (/rpc/fusion/pageSpecialAttention).
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

public class AttentionListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Staff> list;
}
