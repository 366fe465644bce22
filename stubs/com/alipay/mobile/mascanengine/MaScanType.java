/*
 * Stand-in for MaScanType of the Alipay scan engine (outside code that no registry serves): the kinds of code a
 * scan can yield (2D codes and the bar-code families).
 */
package com.alipay.mobile.mascanengine;

public enum MaScanType {
    QR,
    ARCODE,
    HMCODE,
    DM,
    TB_ANTI_FAKE,
    MEDICINE,
    PDF417,
    PRODUCT,
    EXPRESS
}
