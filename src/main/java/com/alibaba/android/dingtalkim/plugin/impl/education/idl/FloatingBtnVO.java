/*
 * IDL result of the education group's floating-button query, converted for the app by
 * FloatingBtnVOObject.fromIdl; no caller reads a field of it.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.idl;

public class FloatingBtnVO {
}
