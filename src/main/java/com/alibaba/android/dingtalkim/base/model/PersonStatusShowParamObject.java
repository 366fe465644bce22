/*
 * A data object of the app (Person Status Show Param Object) that its views and services pass
 * around; no caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class PersonStatusShowParamObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
