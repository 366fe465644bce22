/*
 * Common base of the parameter models a map page is opened with (AttendMapParams for the attendance map);
 * each subclass parses its own JSON in its constructor.
 */
package com.alibaba.lightapp.runtime.model;

public abstract class BaseMapParams {
}
