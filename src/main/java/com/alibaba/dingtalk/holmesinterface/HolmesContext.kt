/*
 * The context that the Holmes native tracer hands with a submission, passed on unchanged to the
 * submit handler; the tracer fills it, the app reads nothing of it itself.
 */
package com.alibaba.dingtalk.holmesinterface

class HolmesContext
