/*
 * One row of the open platform's ticket validation answer (validate_ticket.json): a JS API's name and
 * whether the page's ticket grants it. ApiAuthServiceImpl keeps the granted names per app and host.
 */
package com.alibaba.taurus.web.core.open.jsapi.auth.model;

public class ValidResult {

    public String name;

    public boolean result;

    @Override
    public String toString() {
        return "ValidResult{name=" + name + ", result=" + result + "}";
    }
}
