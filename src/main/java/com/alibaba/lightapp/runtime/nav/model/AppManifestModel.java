/*
 * Declares an empty model type with no fields or behaviour.
 */
package com.alibaba.lightapp.runtime.nav.model;

public class AppManifestModel {
}
