/*
 * Stand-in for the video SDK's compositor of a record session (its GL engine is not rebuilt here):
 * what composes the camera frames with the effects; the recorder model is given it after it is made.
 */
package com.taobao.taopai.business.session;

public interface Composition0 {
}
