/*
 * A business card a user can add to their favourites (ContactInterface.favoriteBusinessCard).
 */
package com.alibaba.android.dingtalk.userbase.model.bizcard;

import java.io.Serializable;

public class BusinessCardObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
