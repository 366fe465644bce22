/*
 * The smart-work (attendance punch) module as LightAppManager registers it for the light apps. The
 * app has no attendance module, so every call keeps SmartWorkInterface's answer: a task or punch
 * request is refused through its callback, and nothing is punched.
 */
package com.alibaba.taurus.lightapp

import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface

class SmartWorkImpl : SmartWorkInterface()
