/*
 * Hears about the light apps the user visits; registered with
 * LightAppRuntimeReverseInterface.addLightAppListener and removed again with removeLightAppListener.
 */
package com.alibaba.lightapp.runtime;

public interface LightAppVisitListener {
}
