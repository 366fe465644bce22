package taurus;

/**
 * Holmes常量定义
 */
public class HolmesConstants {
    //Holmes日志统一的tag
    public static final String TAG = "Holmes";
}
