/*
 * Converts media-id strings and URLs through MediaIdManager. toHttpUrl and toMediaId turn an id
 * into an HTTP URL or a parsed MediaId. isMediaIdUrl and isStrictAuthUrl test whether a URL
 * carries an id. When the input is not a usable id, every method returns the input, null or false
 * instead of throwing.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wukong.upload.UploadParams.AuthType;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

public final class MediaIdHelper {

	private static final String MEDIA_ID_SCHEME = "mediaId://";

	public static String toHttpUrl(String source) {
		try {
			if (MediaIdManager.isMediaIdString(source)) {
				return MediaIdManager.transferToHttpUrl(source);
			} else if (TextUtils.isEmpty(source) == false) {
				if (source.startsWith(MEDIA_ID_SCHEME)) {
					String[] ss = source.split("//");
					if (ss.length > 1) {
						String mediaString = ss[1];
						if (MediaIdManager.isMediaIdString(mediaString)) {
							return MediaIdManager.transferToHttpUrl(mediaString);
						}
					}
				}
			}
		} catch (Throwable e) {
		}
		return source;
	}

	public static MediaId toMediaId(String source) {
		if (!MediaIdManager.isMediaIdString(source)) {
			return null;
		}
		try {
			return MediaIdManager.transferToMediaIdObj(source);
		} catch (MediaIdEncodingException e) {
			return null;
		}
	}

	public static boolean isMediaIdUrl(String strUrl) {
		if (TextUtils.isEmpty(strUrl)) {
			return false;
		}

		if (MediaIdManager.isMediaIdUri(strUrl)) {
			return true;
		}

		try {
			Uri uri = Uri.parse(strUrl);
			// Only a scheme that, lowercased, is a trailing part of "http" or "https" goes on to
			// extracting an id from the path; any other scheme returns false.
			if (uri != null && !TextUtils.isEmpty(uri.getScheme()) &&
					("http".endsWith(uri.getScheme().toLowerCase()) ||
							"https".endsWith(uri.getScheme().toLowerCase()))) {
				String rawId = MediaIdManager.transferToMediaIdFromUrl(uri.getPath());
				if (!TextUtils.isEmpty(rawId)) {
					MediaId id = MediaIdManager.transferToMediaIdObj(rawId);
					return id != null;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}

	public static boolean isStrictAuthUrl(String strUrl) {
		if (TextUtils.isEmpty(strUrl)) {
			return false;
		}

		try {
			Uri uri = Uri.parse(strUrl);
			if (uri != null && !TextUtils.isEmpty(uri.getScheme()) &&
					("http".endsWith(uri.getScheme().toLowerCase()) ||
							"https".endsWith(uri.getScheme().toLowerCase()))) {
				String rawId = MediaIdManager.transferToMediaIdFromUrl(uri.getPath());
				if (!TextUtils.isEmpty(rawId)) {
					MediaId id = MediaIdManager.transferToMediaIdObj(rawId);
					// Strict means a version 2 id whose auth type equals STRICT_AUTH's value. Any
					// other id, or a path without one, gives false.
					return id != null && id.getVersion() == 2 && id.getAuthType() == AuthType.STRICT_AUTH.getValue();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}
}
