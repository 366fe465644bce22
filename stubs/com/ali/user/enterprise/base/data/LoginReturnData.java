/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * server's answer to a login: the result data (JSON) and extra values such as "resultType".
 */
package com.ali.user.enterprise.base.data;

import java.util.Map;

public class LoginReturnData {

    public String data;
    public Map<String, String> extMap;
}
