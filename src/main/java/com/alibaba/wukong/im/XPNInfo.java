/*
 * The offline-push settings of a message being sent, handed along the pre-send chain (upload,
 * encryption, link parsing) together with the message until it is sent. The chain only carries
 * it; nothing in the app reads its settings yet.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

public class XPNInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
