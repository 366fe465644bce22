/*
 * A listener on the read state of dings, registered with DingService.addDingListener and kept by
 * DingReadInfoStore; no caller of this commit calls it back yet, so it declares no callback.
 */
package taurus;

public interface DingReadInfo2 {
}
