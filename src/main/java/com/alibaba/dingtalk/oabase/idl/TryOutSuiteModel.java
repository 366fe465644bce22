/*
 * A suite an organisation may try out (OAInterface.getSuiteList / getSuiteInfo).
 */
package com.alibaba.dingtalk.oabase.idl;

import java.io.Serializable;

public class TryOutSuiteModel implements Serializable {
}
