/*
 * The factory shape of the generated registries (ServiceRegistry3): getProvider builds a new
 * implementation, typed Object. ServiceFactory.get hands out the client of a server interface
 * (an IDL service), which the IDL client's ServiceFactory creates.
 */
package taurus;

public interface ServiceFactory {

    Object getProvider();

    static <T> T get(Class<T> serviceClass) {
        return com.selrovel.idl.client.ServiceFactory.get(serviceClass);
    }
}
