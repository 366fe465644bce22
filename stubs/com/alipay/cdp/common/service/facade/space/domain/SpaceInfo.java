/*
 * Stand-in for SpaceInfo of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.cdp.common.service.facade.space.domain;

public class SpaceInfo {

}
