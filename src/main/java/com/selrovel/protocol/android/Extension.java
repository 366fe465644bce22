/*
 * The app's part of the long link: the server it connects to, and the requests that sign a link in
 * with the user's account token or with the device id. The app supplies it; without one no link is
 * built.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.core.Request;

import java.net.URI;

public interface Extension {

    URI getUri();

    Request authRequest(String token);

    Request deviceAuthRequest(String deviceId);
}
