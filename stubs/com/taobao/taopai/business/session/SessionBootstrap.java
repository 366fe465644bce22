/*
 * Stand-in for the maker's video SDK (served by no registry here): what Sessions.bootstrap gives for
 * one launch of a capture or editing session.
 */
package com.taobao.taopai.business.session;

public interface SessionBootstrap {
}
