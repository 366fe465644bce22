/*
 * Stand-in for the maker's video conference media SDK (a media engine, not rebuilt here): the
 * engine's callbacks (joined, left, published, subscribed, participants, media changes, errors,
 * render views), as the app implements them. Each does nothing unless the app overrides it; the
 * views asked for (e, f) default to none.
 */
package com.alivc.live.conf;

import android.view.SurfaceView;

public interface AlivcVideoConfListener {

    default void a(AlivcVideoConf conf) {
    }

    default void a(AlivcVideoConf conf, AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode, String p2) {
    }

    default void a(AlivcVideoConf conf, AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode, String[] p2) {
    }

    default void a(AlivcVideoConf conf, AlivcVideoConfError error) {
    }

    default void a(AlivcVideoConf conf, AlivcVideoConfError error, String p2) {
    }

    default void a(AlivcVideoConf conf, AlivcVideoConfError error, String p2, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
    }

    default void a(AlivcVideoConf conf, AlivcVideoConfParticipantInfo[] participantInfos) {
    }

    default void a(AlivcVideoConf conf, AlivcVideoConfParticipantStatus[] participantStatuses) {
    }

    default void a(AlivcVideoConf conf, String p1) {
    }

    default void a(AlivcVideoConf conf, String p1, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
    }

    default void a(AlivcVideoConf conf, SurfaceView surfaceView) {
    }

    default void b(AlivcVideoConf conf) {
    }

    default void b(AlivcVideoConf conf, AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode, String p2) {
    }

    default void b(AlivcVideoConf conf, AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode, String[] p2) {
    }

    default void b(AlivcVideoConf conf, AlivcVideoConfError error) {
    }

    default void b(AlivcVideoConf conf, AlivcVideoConfError error, String p2) {
    }

    default void b(AlivcVideoConf conf, AlivcVideoConfError error, String p2, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
    }

    default void b(AlivcVideoConf conf, String p1) {
    }

    default void b(AlivcVideoConf conf, String p1, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
    }

    default void b(AlivcVideoConf conf, SurfaceView surfaceView) {
    }

    default void c(AlivcVideoConf conf) {
    }

    default void c(AlivcVideoConf conf, AlivcVideoConfError error) {
    }

    default void c(AlivcVideoConf conf, AlivcVideoConfError error, String p2) {
    }

    default void c(AlivcVideoConf conf, String p1) {
    }

    default void c(AlivcVideoConf conf, String p1, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
    }

    default void d(AlivcVideoConf conf) {
    }

    default void d(AlivcVideoConf conf, AlivcVideoConfError error) {
    }

    default void d(AlivcVideoConf conf, AlivcVideoConfError error, String p2) {
    }

    default void d(AlivcVideoConf conf, String p1) {
    }

    default SurfaceView e(AlivcVideoConf conf) {
        return null;
    }

    default void e(AlivcVideoConf conf, AlivcVideoConfError error) {
    }

    default void e(AlivcVideoConf conf, String p1) {
    }

    default SurfaceView f(AlivcVideoConf conf) {
        return null;
    }

    default void f(AlivcVideoConf conf, AlivcVideoConfError error) {
    }

    default void f(AlivcVideoConf conf, String p1) {
    }

    default void g(AlivcVideoConf conf) {
    }

    default void g(AlivcVideoConf conf, AlivcVideoConfError error) {
    }

    default void g(AlivcVideoConf conf, String p1) {
    }

    default void h(AlivcVideoConf conf) {
    }

    default void h(AlivcVideoConf conf, String p1) {
    }

    default void i(AlivcVideoConf conf) {
    }

    default void i(AlivcVideoConf conf, String p1) {
    }

    default void j(AlivcVideoConf conf, String p1) {
    }
}
