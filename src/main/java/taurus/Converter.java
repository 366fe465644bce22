package taurus;

/**
 * 对象类型（Type）转换接口
 *
 * @param <ArgType> 待转换对象Type
 * @param <ResType> 转换结果对象Type
 */
public interface Converter<ArgType, ResType> {
    /**
     * 执行类型转换
     *
     * @param arg 待转换对象
     * @return 转换结果对象
     */
    ResType convert(ArgType arg);
}
