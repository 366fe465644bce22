/*
 * Rewrites the full request name of an IDL call. A service interface names its replacer with the
 * UrlReplace annotation; RpcInvocationHandler creates it once and passes the name and the backup
 * server group.
 */
package taurus;

public interface UrlReplacer {
    String replace(String fullName, String backUpGroup);
}
