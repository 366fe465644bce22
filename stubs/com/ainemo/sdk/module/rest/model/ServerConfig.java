/*
 * Stand-in for the partner video SDK (com.ainemo): the server configuration, kept as JSON by the config store.
 */
package com.ainemo.sdk.module.rest.model;

public class ServerConfig {
}
