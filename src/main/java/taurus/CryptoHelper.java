/*
 * Implements UrlSigner.sign by returning ImDisplayNameUtils.getDisplayNameForUser, passing baseUrl
 * before url, then tenantId and cid.
 */
package taurus;

public class CryptoHelper implements UrlSigner {
  @Override
    public String sign(String url, String baseUrl, String tenantId, String cid) {
      return ImDisplayNameUtils.getDisplayNameForUser(baseUrl, url, tenantId, cid);
  }
}
