/*
 * The process-wide JS API permission table, filled from the jsapi config
 * (LightAppRuntimeReverseInterfaceImpl.handleJsapiConfigData). Names and ids that the table does
 * not know are left out of the mapped lists.
 */
package com.alibaba.lightapp.runtime.permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsapiDataSourceImpl implements JsapiDataSource {

    private static final JsapiDataSourceImpl INSTANCE = new JsapiDataSourceImpl();

    private volatile Map<String, JsapiModel> mByName = Collections.emptyMap();
    private volatile Map<Long, JsapiModel> mById = Collections.emptyMap();

    public static JsapiDataSourceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public JsapiModel get(String name) {
        return name == null ? null : mByName.get(name);
    }

    @Override
    public List<Long> nameToId(List<String> names) {
        List<Long> ids = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                JsapiModel model = get(name);
                if (model != null) {
                    ids.add(model.id);
                }
            }
        }
        return ids;
    }

    @Override
    public List<String> idToName(List<Long> ids) {
        List<String> names = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                JsapiModel model = id == null ? null : mById.get(id);
                if (model != null) {
                    names.add(model.name);
                }
            }
        }
        return names;
    }

    @Override
    public synchronized void setJsapis(List<JsapiModel> jsapis) {
        Map<String, JsapiModel> byName = new HashMap<>();
        Map<Long, JsapiModel> byId = new HashMap<>();
        if (jsapis != null) {
            for (JsapiModel model : jsapis) {
                if (model == null || model.name == null) {
                    continue;
                }
                byName.put(model.name, model);
                byId.put(model.id, model);
            }
        }
        mByName = byName;
        mById = byId;
    }
}
