/*
 * The ding module's URL replace rule, which DingInitService registers with UrlReplaceRegistry: the
 * profile action path rewrite (DingConstants2.PATH_USER_PROFILE) that ProfilePathReplaceService
 * holds, under the name the module gives it.
 */
package taurus;

/**
 * 钉模块的 url 替换规则
 */
public class DingUrlReplaceRule extends ProfilePathReplaceService {
}
