/*
 * Holds the app ids still to be resolved and the map from each resolved id to its type, shared by
 * all steps of the meta chain, along with a timeout value.
 */
package com.alibaba.lightapp.runtime.miniwidget.meta;

import com.alibaba.lightapp.runtime.chain.IChainContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MetaChainContext implements IChainContext<Collection<String>, Map<String, Integer>> {

    /**
     * Output values: AppModelChain writes TYPE_MINI and PluginModelChain writes TYPE_PLUGIN;
     * isLegalType accepts only these two.
     */
    public static final int TYPE_MINI = 1;
    public static final int TYPE_PLUGIN = 2;
    private Collection<String> input;
    /**
     * Starts as an empty map so steps can put results without any setup; setOutput replaces it.
     */
    private Map<String, Integer> output = new HashMap<>();

    /**
     * Both getTimeout/setTimeout and getTimeOut/setTimeOut read and write this one field; it
     * defaults to 1000.
     */
    private long defaultTimeout = 1000L;


    protected static boolean isLegalType(int type) {
        return type == TYPE_MINI || type == TYPE_PLUGIN;
    }

    @Override
    public void setInput(Collection<String> input) {
        this.input = input;
    }

    @Override
    public void setOutput(Map<String, Integer> output) {
        this.output = output;
    }

    @Override
    public Collection<String> getInput() {
        return input;
    }

    @Override
    public Map<String, Integer> getOutput() {
        return this.output;
    }

    @Override
    public long getTimeout() {
        return defaultTimeout;
    }

    @Override
    public void setTimeout(long timeout) {
        this.defaultTimeout = timeout;
    }

    public long getTimeOut() {
        return defaultTimeout;
    }

    public void setTimeOut(long timeOut) {
        this.defaultTimeout = timeOut;
    }

    public MetaChainContext() {
    }

    public MetaChainContext(Collection<String> input) {
        this.input = input;
    }
}
