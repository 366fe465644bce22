/*
 * Stand-in for the maker's video conference media SDK (a media engine, not rebuilt here): the
 * engine's callbacks (joined, left, published, subscribed, participants, media changes, errors,
 * render views), as the app implements them. Each does nothing unless the app overrides it; the
 * views asked for (e, f) default to none.
 */
package com.alivc.live.conf;

import android.view.SurfaceView;

public interface AlivcVideoConfListener {

    default void a(AlivcVideoConf p0) {
    }

    default void a(AlivcVideoConf p0, AlivcVideoConfConstants.AlivcVideoConfMediaMode p1, String p2) {
    }

    default void a(AlivcVideoConf p0, AlivcVideoConfConstants.AlivcVideoConfMediaMode p1, String[] p2) {
    }

    default void a(AlivcVideoConf p0, AlivcVideoConfError p1) {
    }

    default void a(AlivcVideoConf p0, AlivcVideoConfError p1, String p2) {
    }

    default void a(AlivcVideoConf p0, AlivcVideoConfError p1, String p2, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType p3) {
    }

    default void a(AlivcVideoConf p0, AlivcVideoConfParticipantInfo[] p1) {
    }

    default void a(AlivcVideoConf p0, AlivcVideoConfParticipantStatus[] p1) {
    }

    default void a(AlivcVideoConf p0, String p1) {
    }

    default void a(AlivcVideoConf p0, String p1, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType p2) {
    }

    default void a(AlivcVideoConf p0, SurfaceView p1) {
    }

    default void b(AlivcVideoConf p0) {
    }

    default void b(AlivcVideoConf p0, AlivcVideoConfConstants.AlivcVideoConfMediaMode p1, String p2) {
    }

    default void b(AlivcVideoConf p0, AlivcVideoConfConstants.AlivcVideoConfMediaMode p1, String[] p2) {
    }

    default void b(AlivcVideoConf p0, AlivcVideoConfError p1) {
    }

    default void b(AlivcVideoConf p0, AlivcVideoConfError p1, String p2) {
    }

    default void b(AlivcVideoConf p0, AlivcVideoConfError p1, String p2, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType p3) {
    }

    default void b(AlivcVideoConf p0, String p1) {
    }

    default void b(AlivcVideoConf p0, String p1, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType p2) {
    }

    default void b(AlivcVideoConf p0, SurfaceView p1) {
    }

    default void c(AlivcVideoConf p0) {
    }

    default void c(AlivcVideoConf p0, AlivcVideoConfError p1) {
    }

    default void c(AlivcVideoConf p0, AlivcVideoConfError p1, String p2) {
    }

    default void c(AlivcVideoConf p0, String p1) {
    }

    default void c(AlivcVideoConf p0, String p1, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType p2) {
    }

    default void d(AlivcVideoConf p0) {
    }

    default void d(AlivcVideoConf p0, AlivcVideoConfError p1) {
    }

    default void d(AlivcVideoConf p0, AlivcVideoConfError p1, String p2) {
    }

    default void d(AlivcVideoConf p0, String p1) {
    }

    default SurfaceView e(AlivcVideoConf p0) {
        return null;
    }

    default void e(AlivcVideoConf p0, AlivcVideoConfError p1) {
    }

    default void e(AlivcVideoConf p0, String p1) {
    }

    default SurfaceView f(AlivcVideoConf p0) {
        return null;
    }

    default void f(AlivcVideoConf p0, AlivcVideoConfError p1) {
    }

    default void f(AlivcVideoConf p0, String p1) {
    }

    default void g(AlivcVideoConf p0) {
    }

    default void g(AlivcVideoConf p0, AlivcVideoConfError p1) {
    }

    default void g(AlivcVideoConf p0, String p1) {
    }

    default void h(AlivcVideoConf p0) {
    }

    default void h(AlivcVideoConf p0, String p1) {
    }

    default void i(AlivcVideoConf p0) {
    }

    default void i(AlivcVideoConf p0, String p1) {
    }

    default void j(AlivcVideoConf p0, String p1) {
    }
}
