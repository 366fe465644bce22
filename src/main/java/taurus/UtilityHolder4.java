/*
 * Has no members, and its private constructor leaves it usable only as a type name.
 */
package taurus;

public final class UtilityHolder4 {
    /** 私有构造函数，防止实例化 */
    private UtilityHolder4() {
    }
}
