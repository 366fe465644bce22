/*
 * Builds a RecorderModel from twelve Providers. Ten feed the constructor, and the last two, the
 * compositor and the video source, are set afterwards through RecorderModel_MembersInjector. get
 * always runs the steps in a fixed order: construct, then set the compositor, then set the video
 * source. The model is only complete after both setters have run. Every call of get reads all
 * providers again and returns a new model.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.stage.VideoOutputExtension;

import javax.inject.Provider;

import taurus.AudioCapture;
import taurus.Recorder;
import taurus.BindingFactory;

public final class RecorderModel_Factory implements BindingFactory<RecorderModel> {
  private final Provider<TaopaiParams> paramsProvider;

  private final Provider<AudioCapture> audioCaptureProvider;

  private final Provider<TPClipManager> clipManagerProvider;

  private final Provider<Project> projectProvider;

  /**
   * Supplies the ratio padding as a raw int array that goes straight to the constructor.
   */
  private final Provider<int[]> ratioPaddingProvider;

  private final Provider<DownloadableContentCatalog> catalogProvider;

  private final Provider<Recorder> recorderProvider;

  private final Provider<MusicPlayerManager> musicModuleProvider;

  private final Provider<FaceTemplateManager> faceTemplateManagerProvider;

  private final Provider<FilterManager> filterManagerProvider;

  /**
   * This and videoSourceProvider are not constructor arguments; they are applied by setter after
   * construction.
   */
  private final Provider<Composition0> compositorProvider;

  private final Provider<VideoOutputExtension> videoSourceProvider;

  public RecorderModel_Factory(
      Provider<TaopaiParams> paramsProvider,
      Provider<AudioCapture> audioCaptureProvider,
      Provider<TPClipManager> clipManagerProvider,
      Provider<Project> projectProvider,
      Provider<int[]> ratioPaddingProvider,
      Provider<DownloadableContentCatalog> catalogProvider,
      Provider<Recorder> recorderProvider,
      Provider<MusicPlayerManager> musicModuleProvider,
      Provider<FaceTemplateManager> faceTemplateManagerProvider,
      Provider<FilterManager> filterManagerProvider,
      Provider<Composition0> compositorProvider,
      Provider<VideoOutputExtension> videoSourceProvider) {
    this.paramsProvider = paramsProvider;
    this.audioCaptureProvider = audioCaptureProvider;
    this.clipManagerProvider = clipManagerProvider;
    this.projectProvider = projectProvider;
    this.ratioPaddingProvider = ratioPaddingProvider;
    this.catalogProvider = catalogProvider;
    this.recorderProvider = recorderProvider;
    this.musicModuleProvider = musicModuleProvider;
    this.faceTemplateManagerProvider = faceTemplateManagerProvider;
    this.filterManagerProvider = filterManagerProvider;
    this.compositorProvider = compositorProvider;
    this.videoSourceProvider = videoSourceProvider;
  }

  @Override
  public RecorderModel get() {
    // Arguments follow the constructor order; the compositor and video source providers are not
    // read yet, so a model built by newInstance alone has neither.
    RecorderModel instance = newInstance(paramsProvider.get(), audioCaptureProvider.get(), clipManagerProvider.get(), projectProvider.get(), ratioPaddingProvider.get(), catalogProvider.get(), recorderProvider.get(), musicModuleProvider.get(), faceTemplateManagerProvider.get(), filterManagerProvider.get());
    // Setter injection reuses the injector's static helpers, which keeps the order compositor then
    // video source the same as in injectMembers.
    RecorderModel_MembersInjector.injectSetCompositor(instance, compositorProvider.get());
    RecorderModel_MembersInjector.injectSetVideoSource(instance, videoSourceProvider.get());
    return instance;
  }

  public static RecorderModel_Factory create(
      Provider<TaopaiParams> paramsProvider,
      Provider<AudioCapture> audioCaptureProvider,
      Provider<TPClipManager> clipManagerProvider,
      Provider<Project> projectProvider,
      Provider<int[]> ratioPaddingProvider,
      Provider<DownloadableContentCatalog> catalogProvider,
      Provider<Recorder> recorderProvider,
      Provider<MusicPlayerManager> musicModuleProvider,
      Provider<FaceTemplateManager> faceTemplateManagerProvider,
      Provider<FilterManager> filterManagerProvider,
      Provider<Composition0> compositorProvider,
      Provider<VideoOutputExtension> videoSourceProvider) {
    // Passes the same twelve providers, in the same order as the constructor.
    return new RecorderModel_Factory(paramsProvider, audioCaptureProvider, clipManagerProvider, projectProvider, ratioPaddingProvider, catalogProvider, recorderProvider, musicModuleProvider, faceTemplateManagerProvider, filterManagerProvider, compositorProvider, videoSourceProvider);
  }

  /**
   * Builds a model without the compositor and video source; a direct caller must set those
   * afterwards, for example with RecorderModel_MembersInjector.
   */
  public static RecorderModel newInstance(TaopaiParams params, AudioCapture audioCapture,
      TPClipManager clipManager, Project project, int[] ratioPadding,
      DownloadableContentCatalog catalog, Recorder recorder, MusicPlayerManager musicModule,
      FaceTemplateManager faceTemplateManager, FilterManager filterManager) {
    return new RecorderModel(params, audioCapture, clipManager, project, ratioPadding, catalog, recorder, musicModule, faceTemplateManager, filterManager);
  }
}
