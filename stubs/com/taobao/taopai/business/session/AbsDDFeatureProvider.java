/*
 * Stand-in for the maker's video SDK (served by no registry here): the host app's provider of the
 * SDK's optional features, which it can set and read back (Sessions.setAbsDDFeatureProvider).
 */
package com.taobao.taopai.business.session;

public abstract class AbsDDFeatureProvider {
}
