/*
 * Mini-app container screen, slot 2 of the five that can run mini apps side by side, each in
 * its own task.
 */
package com.alibaba.lightapp.runtime.ariver;

public class TheOneActivity2 extends TheOneActivityBase {
}
