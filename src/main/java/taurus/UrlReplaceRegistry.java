/*
 * Adds a URL rewrite rule to the shared static RouterReplaceService.replaceRules, keyed by the
 * rule's getName.
 */
package taurus;

import com.alibaba.taurus.router.RouterReplaceService;

/**
 * UrlReplace注册器，将规则添加至RouterReplaceService
 */
public class UrlReplaceRegistry {
    /**
     * 注册改写url的规则
     *
     * @param rule 改写URL的规则
     */
    public static void register(UrlReplaceRule rule) {
        // rule must not be null, because getName is called on it.
        RouterReplaceService.replaceRules.put(rule.getName(), rule);
    }
}
