/*
 * Mini-app container screen, slot 4 of the five that can run mini apps side by side, each in
 * its own task.
 */
package com.alibaba.lightapp.runtime.ariver;

public class TheOneActivity4 extends TheOneActivityBase {
}
