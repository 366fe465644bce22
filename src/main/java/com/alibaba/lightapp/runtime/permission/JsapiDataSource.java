/*
 * The JS API permission table: looks an API up by name and maps API names to the server's ids
 * and back (the server grants APIs by id).
 */
package com.alibaba.lightapp.runtime.permission;

import java.util.List;

public interface JsapiDataSource {

    JsapiModel get(String name);

    List<Long> nameToId(List<String> names);

    List<String> idToName(List<Long> ids);

    /** Replaces the whole table. */
    void setJsapis(List<JsapiModel> jsapis);
}
