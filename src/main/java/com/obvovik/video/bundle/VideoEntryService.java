/*
 * The video bundle's plug-in type that ServiceRegistry3's VideoEntryServiceFactory builds (as
 * VideoEntryServiceImpl). No key of the registry names it yet and no code in the tree calls a
 * member of it, so it declares none.
 */
package com.obvovik.video.bundle;

public interface VideoEntryService {
}
