/*
 * Mini-app container screen for apps that run in the main task of the app instead of a task
 * of their own.
 */
package com.alibaba.lightapp.runtime.ariver;

public class TheOneActivityMainTask extends TheOneActivityBase {
}
