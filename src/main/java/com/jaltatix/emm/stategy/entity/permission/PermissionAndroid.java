/*
 * Holds three Android permission restrictions, for Bluetooth, camera and microphone, as boxed
 * Integers that stay null until set. Unlike its sibling classes it has no toString override, so it
 * prints in Object's default form.
 */
package com.jaltatix.emm.stategy.entity.permission;

/**
 * 权限限制_安卓规则
 */
public class PermissionAndroid {

  private Integer prohibitBluetooth;
  private Integer prohibitCamera;
  private Integer prohibitMicrophone;

  public Integer getProhibitBluetooth() {
    return prohibitBluetooth;
  }

  public Integer getProhibitCamera() {
    return prohibitCamera;
  }

  public Integer getProhibitMicrophone() {
    return prohibitMicrophone;
  }

  public void setProhibitBluetooth(Integer prohibitBluetooth) {
    this.prohibitBluetooth = prohibitBluetooth;
  }

  public void setProhibitCamera(Integer prohibitCamera) {
    this.prohibitCamera = prohibitCamera;
  }

  public void setProhibitMicrophone(Integer prohibitMicrophone) {
    this.prohibitMicrophone = prohibitMicrophone;
  }
}
