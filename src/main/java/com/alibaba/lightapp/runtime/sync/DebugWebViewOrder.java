/*
 * Carries a WebView debug order filled field by field: decode receives each field number with its
 * value and casts it into the matching public field.
 */
package com.alibaba.lightapp.runtime.sync;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 *  debug模式指令
 */
public class DebugWebViewOrder implements Decodable {
    /**
     * 内部开发模式
     */
    public static final int INTERNAL_DEV = 0;
    /**
     * 普通开发模式
     */
    public static final int NORMAL_DEV = 1;

    @FieldId(2)
    public Integer devType;

    /**
     * 开始debug\结束debug
     */
    @FieldId(1)
    public Integer debugType;

    @FieldId(3)
    public List<String> debugUrlList;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                debugType = (Integer) o;
                break;

            case 2:
                devType = (Integer) o;
                break;

            case 3:
                debugUrlList = (List<String>) o;
                break;

            default:
                break;
        }
    }
}
