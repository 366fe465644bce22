/*
 * The annotation (mzwa) module's implementation of MzwaInterface, which the registry
 * (ServiceRegistry3) keeps under the key "module_mzwa_impl" and the "module_mzwa" extension names,
 * so MzwaInterface.getInterfaceImpl() finds it. It overrides nothing yet, so it answers as
 * MzwaInterface does (no view, no annotation manager; MzwaUtils' callers handle that).
 */
package com.alibaba.dingtalk.mzwa.impl;

import com.dingtalk.mzwa.interfaces.MzwaInterface;

public class MzwaInterfaceImpl extends MzwaInterface {
}
