/*
 * Receives the locally stored business object of one version from
 * LinkVersionInterface.getLocalVersionBizObject; the link-version module that would answer is not
 * part of this build, so it declares no methods yet.
 */
package taurus;

public interface LocalVersionCallback {
}
