/*
 * The tags of a profile form item, parsed from the item's itemsExt JSON (DynamicTagList reads it):
 * each tag has the text shown (key) and its type ("1" marks the tag of a followed contact).
 */
package com.alibaba.taurus.user.kit.profile.form.model;

import java.io.Serializable;
import java.util.List;

public class TagBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Tag> tagList;

    public static class Tag implements Serializable {
        private static final long serialVersionUID = 1L;

        public String key;
        public String type;
    }
}
