/*
 * Sync model of a change to the user's conversation categories, the type under which
 * CategoryChangeDataHandler is registered with the sync layer. The handler passes each payload on
 * undecoded (SyncDispatcher reads it), so the model names the type and carries no fields.
 */
package com.alibaba.wukong.idl.im.models;

import java.io.Serializable;

public final class CategoryChangeModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
