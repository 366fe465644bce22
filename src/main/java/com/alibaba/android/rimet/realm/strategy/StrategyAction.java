/*
 * What an exclusive (enterprise realm) strategy says for a hook and key: the kind of action
 * (actionType, 1 = visibility) and its value as text.
 */
package com.alibaba.android.rimet.realm.strategy;

import java.io.Serializable;

public class StrategyAction implements Serializable {
    private static final long serialVersionUID = 1L;

    public int actionType;
    public String actionValue;
}
