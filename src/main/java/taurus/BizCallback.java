/*
 * The callback a business registers with LinkVersionInterface.registerBiz to hear of its version
 * changes; the link-version module that would call it is not part of this build, so it declares
 * no methods yet.
 */
package taurus;

public interface BizCallback {
}
