/*
 * Base of everything that can be shared into a chat: the selection scene the contact picker opens
 * with (and the one used when a single item is shared), and the name of the app the content came
 * from, shown as "from ..." under the shared item.
 */
package com.alibaba.taurus.im.base.model.share;

import java.io.Serializable;

public class ShareModel implements Serializable {
    public String selectScene;
    public String localSelectScene;
    public String sourceAppName;
}
