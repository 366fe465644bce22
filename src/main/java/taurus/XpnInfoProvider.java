/*
 * Gives the offline-push settings (XPNInfo) that travel with a message when it is sent. The app
 * keeps no per-message push settings (XPNInfo carries none), so every message gets its own new,
 * empty XPNInfo.
 */
package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.XPNInfo;

public final class XpnInfoProvider {

    private XpnInfoProvider() {
    }

    public static XPNInfo getXpnInfo(Message message) {
        return new XPNInfo();
    }
}
