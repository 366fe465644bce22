/*
 * What the wallet module needs to bind the user's Alipay account (RedPacketInterface.bindAlipay);
 * the fallback module reads none of it.
 */
package taurus;

public class AlipayBindParams {
}
