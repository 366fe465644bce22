package taurus;

/**
 * 内部Api调用的抽象
 */
public interface ApiCall {
    /**
     * 返回是否可用（判断API接口是否存在）
     *
     * @return 是否存在API接口
     */
    Boolean isAvailable();

    /**
     * 调用并返回布尔结果
     *
     * @param defaultValue 调用失败(如：接口不存在)默认返回结果
     * @return 调用返回结果
     */
    Boolean invokeBoolean(Object[] defaultValue);

    <T> T invoke(Class<T> returnType);

    /**
     * 如果失败可以返回defaultValue
     *
     * @param returnType   返回类型
     * @param defaultValue 失败了，返回的默认内容
     * @param <T>          返回类型
     * @return 返回的实际结果
     */
    <T> T invoke(Class<T> returnType, Object[] defaultValue);

    /**
     * 直接返回状态
     *
     * @return 状态，成功，或失败
     */
    StatusResult getResult();

    /**
     * api名字
     *
     * @return api名字
     */
    String getName();

    /**
     * 直接返回状态
     * 并在defaultValue预设参数
     *
     * @param defaultValue 预设参数
     * @return 状态，成功，或失败
     */
    StatusResult invokeForStatus(Object[] defaultValue);
}
