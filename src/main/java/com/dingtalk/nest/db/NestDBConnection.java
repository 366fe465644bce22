/*
 * Open connection to a nest database, handed to DbOpenCallback.onConnected by the engine.
 */
package com.dingtalk.nest.db;

public abstract class NestDBConnection {
}
