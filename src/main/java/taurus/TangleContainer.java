/*
 * A thin wrapper over a DJContainer that hands out CoString, CoText and CoMap wrappers by id and
 * forwards listener registration. Each getter builds a fresh wrapper on every call, so two calls
 * with the same id give distinct wrapper objects. A getter returns null when the container gives
 * null.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJCoMap;
import com.alibaba.android.tangle.sdk.DJCoString;
import com.alibaba.android.tangle.sdk.DJCoText;
import com.alibaba.android.tangle.sdk.DJContainer;

import java.util.List;

/**
 * Dingjing容器的封装。
 */
public class TangleContainer {

    /**
     * Only addDataListener and setName check this field for null, and the other methods
     * dereference it directly.
     */
    private DJContainer container;

    private TangleContainer(DJContainer container) {
        this.container = container;
    }

    /**
     * 数据变更回调
     */
    public void addDataListener(ContainerDataListener containerDataListener) {
        if (container != null) {
            this.container.a(containerDataListener);
        }
    }

    /**
     * 设置容器名字，可供调试使用
     */
    public void setName(String name) {
        if (container != null) {
            // A null name becomes "", so the wrapped container always receives a string.
            if (name == null) {
                name = "";
            }
            this.container.a(name);
        }
    }

    /**
     * wrap DJContainer
     *
     * @param container dingjing container
     */
    public static TangleContainer wrap(DJContainer container) {
        Logger5.log("[Container] create ");
        return new TangleContainer(container);
    }

    public void clear() {
        this.container.b();
    }

    public CoStringWrapper getCoString(String id) {
        DJCoString coString = this.container.b(id);
        if (coString == null) {
            return null;
        }

        return CoStringWrapper.wrap(coString);
    }

    public CoTextWrapper getCoText(String id) {
        DJCoText coText = this.container.d(id);
        if (coText == null) {
            return null;
        }

        return CoTextWrapper.wrap(coText);
    }

    /**
     * 获取成员列表。
     */
    public List<String> getMemberList() {
        return this.container.c();
    }

    public CoMapWrapper getCoMap(String id) {
        // getCoMap and getTypedCoMap both read through the same c(id) call and differ only in the
        // wrapper class they return.
        DJCoMap coMap = this.container.c(id);
        if (coMap == null) {
            return null;
        }
        return CoMapWrapper.wrap(coMap);
    }

    public TypedCoMap getTypedCoMap(String id) {
        DJCoMap coMap = this.container.c(id);
        if (coMap == null) {
            return null;
        }
        return TypedCoMap.wrapTyped(coMap);
    }

    public void addMemberListChangedListener(MemberListListener2 listener) {
        // A null listener returns before logging and never reaches the container, and the remove
        // method applies the same guard.
        if (listener == null) {
            return;
        }
        Logger5.log("[Container] addMemberListChangedListener");
        this.container.a(listener);
    }

    public void removeMemberListChangedListener(MemberListListener2 listener) {
        if (listener == null) {
            return;
        }
        Logger5.log("[Container] removeMemberListChangedListener");
        this.container.b(listener);
    }

    /**
     * 容器是否为空。
     *
     * @return 为空返回true
     */
    public boolean isEmpty() {
        return this.container.d();
    }

    /**
     * Unlike the destroy methods of the wrappers, which only log, this method forwards to the
     * container.
     */
    public void destroy() {
        this.container.e();
    }

    @Override
    protected void finalize() throws Throwable {
        if (container == null) {

        }
    }

}
