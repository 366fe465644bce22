/*
 * get() reads a Project from the provider on each call and builds a new TPClipManager from it, so
 * every call returns a separate instance.
 */
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;

import javax.inject.Provider;

import taurus.Factory;

public final class TPClipManager_Factory implements Factory<TPClipManager> {
  private final Provider<Project> projectProvider;

  public TPClipManager_Factory(Provider<Project> projectProvider) {
    this.projectProvider = projectProvider;
  }

  @Override
  public TPClipManager get() {
    return newInstance(projectProvider.get());
  }

  public static TPClipManager_Factory create(Provider<Project> projectProvider) {
    return new TPClipManager_Factory(projectProvider);
  }

  /**
   * Builds from the given project directly, without the provider.
   */
  public static TPClipManager newInstance(Project project) {
    return new TPClipManager(project);
  }
}
