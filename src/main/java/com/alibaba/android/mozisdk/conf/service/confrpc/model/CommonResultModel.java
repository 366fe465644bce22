/*
 * The answer of a conference RPC that returns nothing but its success (push live stream, set
 * layout): reaching onResult with it is the success.
 */
package com.alibaba.android.mozisdk.conf.service.confrpc.model;

public class CommonResultModel {
}
