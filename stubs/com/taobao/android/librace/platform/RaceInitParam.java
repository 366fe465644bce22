/*
 * Stand-in for the maker's Race media engine: how an engine is started.
 */
package com.taobao.android.librace.platform;

public class RaceInitParam {
    public boolean withContext;
    public boolean toScreen;
    public String bizLine;
    public String bizScene;
}
