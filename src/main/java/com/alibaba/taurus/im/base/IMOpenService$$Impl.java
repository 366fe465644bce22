/*
 * The IM open service the registry builds for "taurus_im_open_service": the host's IM open
 * service (IMOpenServiceImpl, which the "taurus_im_open_service" extension names), whose message
 * service sends images into a conversation. A separate object from the one built for
 * "taurus_im_open_service_impl".
 */
package com.alibaba.taurus.im.base;

import com.alibaba.taurus.im.open.IMOpenServiceImpl;

public class IMOpenService$$Impl extends IMOpenServiceImpl {
}
