/*
 * Tags a change notification with whether the local user made it. The flag defaults to false, and
 * toString prints it under the name DJOperationContext.
 */
package taurus;

public final class OperationContext {
    public boolean local = false;

    public OperationContext() {

    }

    public OperationContext(boolean local) {
        this.local = local;
    }

    /**
     * 该操作是否是本地用户进行的修改。
     */
    public boolean isLocal() {
        return this.local;
    }

    @Override
    public String toString() {
        return "DJOperationContext{isLocal=" + this.local + "}";
    }
}
