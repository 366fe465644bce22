package taurus;

import java.util.List;

/**
 * 用来定义openapi前的权限拦截器，可以在这对实际授权api进行变更
 *
 */
public interface ApiNameFilter {

    /**
     * 允许定义对实际进行校验的api进行操作
     * @param allowedApiNames Taurus中定义的所能处理的接口
     * @return 实际需要处理权限认证的接口
     */
    List<String> filterApiNames(List<String> allowedApiNames);
}
