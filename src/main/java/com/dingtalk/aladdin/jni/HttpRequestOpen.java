/*
 * An HTTP request as the native network scheduler (aladdin) hands it to Java, in a UrlTaskOpen or
 * an HttpInterfaceRequestCallbackOpen; that native engine is not part of this build, so the record
 * carries no fields yet.
 */
package com.dingtalk.aladdin.jni;

public final class HttpRequestOpen {
}
