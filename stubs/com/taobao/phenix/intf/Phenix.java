/*
 * Stand-in for the maker's Phenix image library (served by no registry here): starts image loads.
 */
package com.taobao.phenix.intf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Phenix {

    private static final Phenix INSTANCE = new Phenix();

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static Phenix instance() {
        return INSTANCE;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }

    ExecutorService executor() {
        return executor;
    }
}
