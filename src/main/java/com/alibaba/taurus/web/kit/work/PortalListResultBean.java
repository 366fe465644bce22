/*
 * The answer of the work-portal list request (/govWork/portal/getPortalList): the portals the
 * user can open, kept as the server sends them so that they can be cached as JSON.
 */
package com.alibaba.taurus.web.kit.work;

import java.util.List;

public class PortalListResultBean {

    private List<Object> portals;

    public List<Object> getPortals() {
        return portals;
    }

    public void setPortals(List<Object> portals) {
        this.portals = portals;
    }

    @Override
    public String toString() {
        return "PortalListResultBean{portals=" + portals + "}";
    }
}
