/*
 * Stand-in for the maker's video SDK (served by no registry here): a loader of the SDK's native
 * libraries that the host app can set and read back (Sessions.setCustomSoLoader). The native engine
 * is not in this build, so nothing here asks it to load anything.
 */
package com.taobao.taopai.business.session;

public interface ICustomSoLoader {
}
