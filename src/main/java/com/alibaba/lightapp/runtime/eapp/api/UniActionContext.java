/*
 * What an action of a Uni plugin is handed with its arguments: the context of one call, through
 * which its answer goes back to the script (UniActionContextImpl).
 */
package com.alibaba.lightapp.runtime.eapp.api;

public interface UniActionContext {
}
