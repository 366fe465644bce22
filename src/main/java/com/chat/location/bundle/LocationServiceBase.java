/*
 * The location bundle's plug-in type that ServiceRegistry3's LocationServiceProvider builds (as
 * RawConfigService, which extends it and keeps its RawConfig). No code in the tree calls a member
 * of it, so it declares none.
 */
package com.chat.location.bundle;

public abstract class LocationServiceBase {
}
