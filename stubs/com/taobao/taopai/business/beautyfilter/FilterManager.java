/*
 * Stand-in for the video SDK's colour filter manager (its GL filter engine is not rebuilt here):
 * the filters a recording can use, handed to the recorder model.
 */
package com.taobao.taopai.business.beautyfilter;

public class FilterManager {
}
