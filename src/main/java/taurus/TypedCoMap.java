/*
 * Adds no behavior to CoMapWrapper. Its constructor is private, so instances come only from
 * wrapTyped or from TangleContainer.getTypedCoMap.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJCoMap;

/**
 * Typed variant of {@link CoMapWrapper}.
 */
public class TypedCoMap extends CoMapWrapper {
  private TypedCoMap(DJCoMap coMap) {
    super(coMap);
  }

  public static TypedCoMap getTypedCoMap(TangleContainer container, String id) {
    return container.getTypedCoMap(id);
  }

  public static TypedCoMap wrapTyped(DJCoMap coMap) {
    return new TypedCoMap(coMap);
  }
}
