/*
 * Holds the L3 VPN resources of the current RC list (one shared store): the parser (Garsadex_c)
 * replaces them with each list it reads (Garsadex_a(List)), and Garsadex_b hands out a copy.
 */
package com.garsadex.vpn.business;

import java.util.ArrayList;
import java.util.List;

public class Garsadex_b {

    private static final Garsadex_b INSTANCE = new Garsadex_b();

    private final List<ResType> resources = new ArrayList<ResType>();

    private Garsadex_b() {
    }

    public static Garsadex_b Garsadex_a() {
        return INSTANCE;
    }

    public synchronized void Garsadex_a(List<ResType> list) {
        resources.clear();
        if (list != null) {
            resources.addAll(list);
        }
    }

    public synchronized List<ResType> Garsadex_b() {
        return new ArrayList<ResType>(resources);
    }
}
