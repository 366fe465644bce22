/*
 * Turns media ids into strings, URIs and download URLs and back. A media id string is "@"
 * followed by the URL-safe Base64 of its fields (version, type code, auth type, width, height,
 * sequence, extra type); its URI form is "mediaid://" followed by the same text without "@"; its
 * download URL is the media base URL (the "taurus.media.base" setting, this machine by default)
 * followed by that text and the type's file extension.
 */
package com.selrovel.protocol.media;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MediaIdManager {

    public static final String MEDIA_ID_PREFIX = "@";
    public static final String MEDIA_ID_SCHEME = "mediaid://";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private MediaIdManager() {
    }

    private static String mediaBase() {
        String base = System.getProperty("taurus.media.base", "http://localhost/media/");
        return base.endsWith("/") ? base : base + "/";
    }

    public static String transferToMediaIdFrom(MediaId mediaId) throws MediaIdEncodingException {
        if (mediaId == null) {
            throw new MediaIdEncodingException("media id is null");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(mediaId.getVersion());
            out.writeByte(mediaId.getType().getCode());
            out.writeByte(mediaId.getAuthType());
            out.writeInt(mediaId.getWidth());
            out.writeInt(mediaId.getHeight());
            out.writeLong(mediaId.getSequence());
            out.writeUTF(mediaId.getExtType() == null ? "" : mediaId.getExtType());
            out.flush();
            return MEDIA_ID_PREFIX + Base64.encodeToString(bytes.toByteArray(), FLAGS);
        } catch (IOException e) {
            throw new MediaIdEncodingException(e.getMessage());
        }
    }

    public static MediaId transferToMediaIdObj(String text) throws MediaIdEncodingException {
        String body = body(text);
        if (body == null || body.isEmpty()) {
            throw new MediaIdEncodingException("not a media id: " + text);
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.decode(body, FLAGS)));
            int version = in.readByte();
            MediaId mediaId = new MediaId(MediaType.fromCode(in.readByte()));
            mediaId.setVersion(version);
            mediaId.setAuthType(in.readByte());
            mediaId.setWidth(in.readInt());
            mediaId.setHeight(in.readInt());
            mediaId.setSequence(in.readLong());
            String extType = in.readUTF();
            mediaId.setExtType(extType.isEmpty() ? null : extType);
            return mediaId;
        } catch (IOException | IllegalArgumentException e) {
            throw new MediaIdEncodingException("not a media id: " + text);
        }
    }

    /**
     * The Base64 text of a media id string or URI, or null when the text is neither.
     */
    private static String body(String text) {
        if (text == null) {
            return null;
        }
        if (text.startsWith(MEDIA_ID_PREFIX)) {
            return text.substring(MEDIA_ID_PREFIX.length());
        }
        if (text.startsWith(MEDIA_ID_SCHEME)) {
            return text.substring(MEDIA_ID_SCHEME.length());
        }
        return null;
    }

    private static boolean decodes(String text) {
        try {
            transferToMediaIdObj(text);
            return true;
        } catch (MediaIdEncodingException e) {
            return false;
        }
    }

    public static boolean isMediaIdString(String text) {
        return text != null && text.startsWith(MEDIA_ID_PREFIX) && decodes(text);
    }

    public static boolean isMediaIdUri(String text) {
        return text != null && text.startsWith(MEDIA_ID_SCHEME) && decodes(text);
    }

    public static String convertToUrl(String mediaId) throws MediaIdEncodingException {
        MediaId parsed = transferToMediaIdObj(mediaId);
        String extension = parsed.getType().getExtension();
        return mediaBase() + body(mediaId) + (extension.isEmpty() ? "" : "." + extension);
    }

    /**
     * The download URL of a media id string or URI, empty for no text; any other text (already a
     * URL, a local path) throws, and callers keep it as it is.
     */
    public static String transferToHttpUrl(String mediaId) throws MediaIdEncodingException {
        return mediaId == null || mediaId.isEmpty() ? "" : convertToUrl(mediaId);
    }

    /**
     * The media id string inside a download URL (or its path), or null when there is none.
     */
    public static String transferToMediaIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        int slash = url.lastIndexOf('/');
        String last = slash >= 0 ? url.substring(slash + 1) : url;
        int query = last.indexOf('?');
        if (query >= 0) {
            last = last.substring(0, query);
        }
        int dot = last.indexOf('.');
        if (dot >= 0) {
            last = last.substring(0, dot);
        }
        String candidate = MEDIA_ID_PREFIX + last;
        return decodes(candidate) ? candidate : null;
    }
}
