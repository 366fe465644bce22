/*
 * Sets the compositor and video source on an existing RecorderModel through its setters, reading
 * each Provider once per injection. The static helpers let RecorderModel_Factory apply the same
 * two setters in the same order, compositor first, without creating an injector.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.stage.VideoOutputExtension;

import javax.inject.Provider;

import taurus.FieldInjector;

public final class RecorderModel_MembersInjector implements FieldInjector<RecorderModel> {
  private final Provider<Composition0> compositorProvider;

  private final Provider<VideoOutputExtension> videoSourceProvider;

  public RecorderModel_MembersInjector(
      Provider<Composition0> compositorProvider,
      Provider<VideoOutputExtension> videoSourceProvider) {
    this.compositorProvider = compositorProvider;
    this.videoSourceProvider = videoSourceProvider;
  }

  public static FieldInjector<RecorderModel> create(
      Provider<Composition0> compositorProvider,
      Provider<VideoOutputExtension> videoSourceProvider) {
    return new RecorderModel_MembersInjector(compositorProvider, videoSourceProvider);
  }

  @Override
  public void injectMembers(RecorderModel instance) {
    injectSetCompositor(instance, compositorProvider.get());
    injectSetVideoSource(instance, videoSourceProvider.get());
  }

  public static void injectSetCompositor(RecorderModel instance, Composition0 compositor) {
    instance.setCompositor(compositor);
  }

  public static void injectSetVideoSource(RecorderModel instance,
      VideoOutputExtension videoSource) {
    instance.setVideoSource(videoSource);
  }
}
