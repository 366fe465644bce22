/*
 * Implemented by CoMapWrapper, CoStringWrapper and CoTextWrapper, so callers can treat any of them
 * in the same way.
 */
package taurus;

// 容器中的协同数据对象，提供句柄、id和key。
public interface CoValue {


    DJCdsHandle getHandle();

    String getId();

    String getKey();

}
