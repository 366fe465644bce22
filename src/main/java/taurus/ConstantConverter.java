/*
 * Implements Converter by returning the constant given at construction on every call, whatever the
 * argument, including null.
 */
package taurus;

/**
 * 通用常量换成，忽略输入参数实际值，固定返回给定结果
 *
 * @param <ArgType> 待转换对象Type
 * @param <ResType> 转换结果对象Type
 */
public class ConstantConverter<ArgType, ResType> implements Converter<ArgType, ResType> {
    private ResType constant;

    public ConstantConverter(ResType constant) {
        this.constant = constant;
    }

    @Override
    public ResType convert(ArgType arg) {
        return constant;
    }
}
