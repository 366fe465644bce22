/*
 * The data source that keeps the records of local resource files of mini-apps (LocalResModel):
 * insert one, delete by local id, look one up by local id or by file path.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource;

import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;

public interface LocalResSource {

    boolean insert(LocalResModel localResModel);

    void delele(String localId);

    LocalResModel queryByLocalId(String localId);

    LocalResModel queryByFilePath(String filePath);
}
