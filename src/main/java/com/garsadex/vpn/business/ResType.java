/*
 * One resource of the VPN's resource list (RC list) that the L3 VPN tunnel carries: its id, name,
 * type, the host (address or domain) and port range it covers, and its protocol.
 */
package com.garsadex.vpn.business;

public class ResType {
    public String id;
    public String name;
    public String type;
    public String host;
    public String port;
    public String proto;

    @Override
    public String toString() {
        return "ResType{" + id + ", " + name + ", " + type + ", " + host + ":" + port + "/" + proto + "}";
    }
}
