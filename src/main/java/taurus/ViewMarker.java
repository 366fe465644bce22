package taurus;

/**
 * 标记接口
 */
public interface ViewMarker {
}
