/*
 * An HTTP response as the native network scheduler (aladdin) hands it to an
 * HttpInterfaceRequestCallbackOpen; that native engine is not part of this build, so the record
 * carries no fields yet.
 */
package com.dingtalk.aladdin.jni;

public final class HttpResponseOpen {
}
