/*
 * Local store of the white-listed domains of the stick-page test (pages kept on top of the web
 * container): read, replace and clear the list.
 */
package com.alibaba.lightapp.runtime.config.datasource;

import java.util.List;

public interface StickPageTestLocalDataAccessor {

    List<String> getWhiteDomainListFromLocal();

    void saveWhiteDomainList(List<String> domainList);

    void clean();
}
