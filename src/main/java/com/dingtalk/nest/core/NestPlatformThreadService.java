/*
 * Thread service that the platform hands to the nest engine through
 * NestEngine.setPlatformThreadService, so that the engine can run its work on platform threads.
 */
package com.dingtalk.nest.core;

public abstract class NestPlatformThreadService {
}
