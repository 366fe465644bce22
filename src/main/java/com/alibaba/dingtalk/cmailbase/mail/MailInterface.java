/*
 * The mail module's runtime interface. The IM start (phase 0) publishes it in the app's service
 * table under its class name; callers reach an instance through getInterfaceImpl (ServiceLocator).
 * This base is what runs when no mail module is installed: it carries no mail entry points.
 */
package com.alibaba.dingtalk.cmailbase.mail;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

public class MailInterface extends BaseRuntimeInterface {

    public static MailInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(MailInterface.class);
    }
}
