/*
 * What an intercept plug-in is told about the conversation operation it may stop. Callers pass
 * none (null) or an empty one; no plug-in reads a field of it.
 */
package com.alibaba.wukong.plugin;

public class ConvInterceptParam {
}
