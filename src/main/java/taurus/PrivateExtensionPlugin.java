/*
 * Plug-in asked before a message's private extension is updated; true stops the update.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.util.Map;

public interface PrivateExtensionPlugin extends Plugin3 {
    boolean onInterceptPrivateExtension(Message message, Map<String, String> keyValuePairs);
}
