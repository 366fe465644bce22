/*
 * One tag of the global tag module, identified by its tag code.
 */
package com.alibaba.dingtalk.globaltag.base.model;

public class GlobalTag {

    public String tagCode;
}
