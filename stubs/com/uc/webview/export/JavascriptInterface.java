/*
 * Stand-in for the UC WebView SDK's @JavascriptInterface (the maker's browser kernel): marks a
 * method that page scripts may call. Android's WebView reads its own annotation of the same name,
 * which the app puts beside this one.
 */
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
