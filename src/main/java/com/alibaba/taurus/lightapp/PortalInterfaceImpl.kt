/*
 * The portal (workbench) module as LightAppManager registers it for the light apps. The app has no
 * portal module, so every call keeps PortalInterface's answer: a permission request or a send is
 * answered false, and no portal view is made.
 */
package com.alibaba.taurus.lightapp

import com.alibaba.android.portal.PortalInterface

class PortalInterfaceImpl : PortalInterface()
