/*
 * One entry of the local version list that LinkVersionInterface.triggerVersion takes; the
 * link-version module that would read it is not part of this build, so it carries no fields yet.
 */
package com.alibaba.android.dingtalk.circlebase.linkversion.model;

public class GetAllVersionModel {
}
