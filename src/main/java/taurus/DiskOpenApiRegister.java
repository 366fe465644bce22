/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "disk_openapi_register": the disk's open API register. No code in the tree calls a member of it
 * yet, so it declares none; DiskOpenApiRegisterImpl is the form the registry builds.
 */
package taurus;

public interface DiskOpenApiRegister {
}
