/*
 * Stand-in for the maker's video SDK image loading (served by no registry here): the options an
 * image adapter is given with a picture to load. No caller in this build sets any, so it carries
 * none; an adapter loads the picture as it is.
 */
package com.taobao.taopai.business.image.adaptive.image;

public class ImageOptions {
}
