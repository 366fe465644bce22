/*
 * Turns a list of ApiCall objects into a single Boolean or StatusResult; each overload also takes
 * a successDefaultValue array.
 */
package taurus;

import java.util.List;

/**
 * ApiCall结果解析器
 * 用于处理对API的返回
 */
public interface ResultResolver {
    /**
     * 支持多接口处理，从头至尾，有一个成功即返回true
     * 无失败回调
     * 用于判断权限这种可能失败，也可能成功的回调
     */
    Boolean resolveBoolean(List<ApiCall> callList);

    Boolean resolveBoolean(List<ApiCall> callList, Object[] successDefaultValue);

    /**
     * 支持多接口处理，从头至尾，有一个成功即返回true
     * 用于回调成功即标志完成的API
     */
    StatusResult resolveStatus(List<ApiCall> callList);

    StatusResult resolveStatus(List<ApiCall> callList, Object[] successDefaultValue);
}
