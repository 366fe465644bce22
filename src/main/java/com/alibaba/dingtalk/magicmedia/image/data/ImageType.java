/*
 * Image formats as the app tells them apart from a file's header bytes: Glide's header types one to
 * one (PNG_A and WEBP_A are the forms with alpha, RAW a format Glide knows but does not name), plus
 * BMP, which Glide's parser reports as unknown.
 */
package com.alibaba.dingtalk.magicmedia.image.data;

public enum ImageType {
    JPEG, PNG, PNG_A, GIF, RAW, WEBP, WEBP_A, BMP, UNKNOWN
}
