/*
 * Task slot 2 of the Windmill app windows: RuntimeWindmill registers three DDWMLTaskActivity
 * classes with AppWindowManager so that up to three apps run side by side, each in its own task.
 */
package com.alibaba.lightapp.runtime.weex.activity;

public class DDWMLTaskActivity2 extends DDWMLTaskActivity {
}
