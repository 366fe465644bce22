/*
 * The plug-in type that ServiceRegistry3's LinkHandlerServiceFactory builds (as
 * LinkHandlerServiceImpl). No key of the registry names it yet and no code in the tree calls a
 * member of it, so it declares none.
 */
package taurus;

public interface LinkHandlerService {
}
