/*
 * Stand-in for the Ariver Worker (outside mini-app container SDK): the script worker of an app, known by id.
 */
package com.alibaba.ariver.engine.api;

public abstract class Worker {
    private String workerId;
    private volatile boolean renderReady;
    private volatile boolean destroyed;

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public void setRenderReady() {
        renderReady = true;
    }

    public boolean isRenderReady() {
        return renderReady;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
