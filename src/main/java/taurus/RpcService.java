/*
 * The RPC transport the native network scheduler (aladdin) uses, set through
 * AladdinServiceOpen.setRpcService; that native engine is not part of this build, so no call of it is known yet.
 */
package taurus;

public abstract class RpcService {
}
