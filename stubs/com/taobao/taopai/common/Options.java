/*
 * Stand-in for the maker's video SDK image loading (served by no registry here): the options of
 * ITPImageAdapter.setImage(path, view, options). No caller in this build sets any, so it carries
 * none.
 */
package com.taobao.taopai.common;

public class Options {
}
