/*
 * Abstract holder of a page's public descriptive fields, including a WEEX-or-WEB type tag, a ready
 * flag and a WmlPerfMetrics object; subclasses supply getPath().
 */
package com.taobao.windmill.rt.runtime;

import java.util.Map;

import taurus.IntSize;
import taurus.WmlPerfMetrics;

public abstract class WMLPageObject {
  public String name;
  public String path;
  public Type type;
  public IntSize pageConfig;
  public String template;
  public String url;
  public String scheme;
  public Map<String, Object> extras;
  public String html;
  public boolean ready;

  public WmlPerfMetrics renderer;

  public abstract String getPath();

  public enum Type {
    WEEX,
    WEB;
  }
}
