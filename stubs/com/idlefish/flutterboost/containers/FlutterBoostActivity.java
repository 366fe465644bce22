/*
 * Stand-in for FlutterBoost's page activity (FlutterBoost and the Flutter engine are not rebuilt
 * here): an activity that hosts a Flutter page; the app only checks for the type.
 */
package com.idlefish.flutterboost.containers;

import android.app.Activity;

public class FlutterBoostActivity extends Activity {
}
