/*
 * A resource answered over the long link (rocket route): body, status, entity tag, and how long
 * (seconds) it may be kept (maxAge) and used before it is checked again (checkAge).
 */
package com.alibaba.lightapp.runtime.idl.model;

public class RocketRespModel {
    public byte[] data;
    public Integer statusCode;
    public String eTag;
    public Integer maxAge;
    public Integer checkAge;
}
