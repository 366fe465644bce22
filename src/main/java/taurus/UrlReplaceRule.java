package taurus;

import android.net.Uri;

/**
 * URL路由规则接口，所有需要重构URL路由的需要遵从该接口，并将规则添加至UrlReplaceRegistry
 *
 */
public interface UrlReplaceRule {
    /**
     * 规则的名字，作为注册时的key
     *
     * @return 规则的名字
     */
    String getName();

    /**
     * 匹配Uri，对应匹配url方法
     *
     * @param uri 目标uri
     * @return 是否匹配
     */
    boolean matches(Uri uri);

    /**
     * 替换目标uri
     *
     * @param uri 目标uri
     * @return 替换后的uri
     */
    Uri rewriteUri(Uri uri);

    /**
     * 匹配url，对应匹配uri方法
     *
     * @param url 目标url
     * @return 是否匹配
     */
    boolean matchesUrl(String url);

    /**
     * 替换目标url
     *
     * @param url 目标url
     * @return 替换后的url
     */
    String rewriteUrl(String url);
}
