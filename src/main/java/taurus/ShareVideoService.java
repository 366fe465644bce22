/*
 * The plug-in type that ServiceRegistry3's ShareVideoServiceFactory builds (as
 * ShareVideoServiceImpl). No key of the registry names it yet and no code in the tree calls a
 * member of it, so it declares none.
 */
package taurus;

public interface ShareVideoService {
}
