/*
 * Builds a RecorderBinding from four javax.inject Providers, one per constructor argument. get
 * asks each provider again on every call and passes the results in constructor order, so each call
 * builds a new binding. create only wraps the providers, and newInstance builds directly from
 * values already at hand.
 */
package com.taobao.taopai.business.record;

import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.clip.TPClipManager;

import javax.inject.Provider;

import taurus.BindingFactory;

public final class RecorderBinding_Factory implements BindingFactory<RecorderBinding> {
  private final Provider<View> rootViewProvider;

  private final Provider<TPClipManager> cmProvider;

  private final Provider<RecorderModel> modelProvider;

  private final Provider<TaopaiParams> paramsProvider;

  public RecorderBinding_Factory(
      Provider<View> rootViewProvider,
      Provider<TPClipManager> cmProvider,
      Provider<RecorderModel> modelProvider,
      Provider<TaopaiParams> paramsProvider) {
    this.rootViewProvider = rootViewProvider;
    this.cmProvider = cmProvider;
    this.modelProvider = modelProvider;
    this.paramsProvider = paramsProvider;
  }

  @Override
  public RecorderBinding get() {
    // Providers are read in argument order (root view, clip manager, model, params) on every call,
    // with nothing cached between calls.
    return newInstance(rootViewProvider.get(), cmProvider.get(), modelProvider.get(), paramsProvider.get());
  }

  public static RecorderBinding_Factory create(
      Provider<View> rootViewProvider,
      Provider<TPClipManager> cmProvider,
      Provider<RecorderModel> modelProvider,
      Provider<TaopaiParams> paramsProvider) {
    return new RecorderBinding_Factory(rootViewProvider, cmProvider, modelProvider, paramsProvider);
  }

  public static RecorderBinding newInstance(View rootView, TPClipManager cm, RecorderModel model, TaopaiParams params) {
    return new RecorderBinding(rootView, cm, model, params);
  }
}
