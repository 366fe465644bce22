/*
 * Factory of the registry entry "disk_openapi_register" in ServiceRegistry3: each create() builds a
 * new DiskOpenApiRegisterImpl, typed as DiskOpenApiRegister.
 */
package taurus;

public class DiskOpenApiRegisterProvider implements ServiceFactory2<DiskOpenApiRegister> {

    @Override
    public DiskOpenApiRegister create() {
        return new DiskOpenApiRegisterImpl();
    }
}
