/*
 * Wraps one of two video backends behind a single MediaPlayer-style API. The constructor builds
 * either an MFVPreviewPlayer or a YkPlayerProxy, so exactly one of the two fields is non-null for
 * the life of the object. Every later call checks mfvPlayer first and falls back to enginePlayer.
 * Query and control calls catch backend exceptions and return 0 or false instead of throwing.
 * Listeners given to the MFV backend are wrapped in adapters that pass a null player, and many
 * setters act only on the engine backend. Properties can be buffered with putProperty and pushed
 * later with applyProperties.
 */
package taurus;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.AppUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.Logger;
import com.alipay.mediaflow.MFVPreviewPlayer;
import com.alipay.nativeplayer.Profile;
import com.alipay.uplayer.OnPreparedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 优酷播放器引擎适配 <br>
 */
public class PlayerProxy {
  private String logTag;
  private boolean isLocalMode = false;
  /**
   * Assigned only by the constructor when useMFV is false; volatile, so other threads see the
   * reference the constructor wrote.
   */
  private volatile YkPlayerProxy enginePlayer;
  private SurfaceTexture surfaceTexture;
  /**
   * Created lazily by putProperty and read only by applyProperties; getPropertyMap returns the
   * engine's map, not this buffer.
   */
  private Map<Integer, String> propertyMap = null;
  /**
   * Recorded only in engine mode by setDataSource and returned by getDataSource.
   */
  private String dataSourcePath;
  private volatile MFVPreviewPlayer mfvPlayer;

  /**
   * 构造方法 <br>
   *
   * @param useMFV
   *        true表示使用mfv，false表示使用sdk
   * @throws Throwable
   */
  public PlayerProxy(boolean useMFV) throws Throwable {
    // Only one backend is built and the other field stays null, which is how every method below
    // decides where to route.
    if (useMFV) {
      mfvPlayer = new MFVPreviewPlayer();
    } else {
      enginePlayer = new YkPlayerProxy(isLocalMode);
      // isLocalMode is still false when the constructor runs, so HLS, DRM and hardware decoding
      // are all switched off for the engine backend.
      if (!isLocalMode) {
        enginePlayer.setHLS(false);
      }
      if (!isLocalMode) {
        enginePlayer.setDRM(false);
      }
      if (!isLocalMode) {
        setHardwareDecode(false);
      }
      // Profile is initialised only on the engine path, with the string from genUserAgent; any
      // Throwable from it or from player creation propagates out of the constructor.
      Profile.initProfile("YoukuNativePlayer", genUserAgent(), AppUtils.getApplicationContext());
    }
    // The hash code in the tag tells apart log lines from several instances.
    logTag = "[PlayerProxy-" + this.hashCode() + "]";
  }

  /**
   * 构造方法 <br>
   *
   * @throws Throwable
   */
  public PlayerProxy() throws Throwable {
    this(false);
  }

  /**
   * surface生命周期 <br>
   *
   * @param surface
   * @param width
   * @param height
   */
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    Logger.E(logTag, "onSurfaceTextureAvailable, surfaceTexture=" + surface + ", w = " + width + ", h = " + height);
    // The texture is only stored here; the backends get their output target through setSurface.
    this.surfaceTexture = surface;
  }

  /**
   * surface生命周期 <br>
   *
   * @param surface
   * @param width
   * @param height
   */
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    Logger.E(logTag, "onSurfaceTextureSizeChanged, surfaceTexture=" + surface + ", w = " + width + ", h = " + height);
  }

  /**
   * surface生命周期 <br>
   *
   * @param surface
   */
  public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
    Logger.D(logTag, "onSurfaceTextureDestroyed, surfaceTexture=" + surface);
    // Destroying the texture stops the MFV preview; the engine backend is not told here.
    if (mfvPlayer != null) {
      mfvPlayer.stopPreview();
    }
  }

  /**
   * 检查是否正在播放 <br>
   *
   * @return
   */
  public boolean isPlaying() {
    Logger.D(logTag, "isPlaying called");
    // Any backend exception is logged and swallowed, so callers see false rather than an error;
    // the getters below use the same pattern and return 0.
    try {
      if (mfvPlayer != null) {
        return mfvPlayer.isPlaying();
      } else if (enginePlayer != null) {
        return enginePlayer.isPlaying();
      }
    } catch (Exception exp) {
      Logger.P(logTag, "isPlaying exp!!!");
    }
    return false;
  }

  /**
   * 获取视频宽度 <br>
   *
   * @return
   */
  public int getVideoWidth() {
    Logger.D(logTag, "getVideoWidth");
    try {
      if (mfvPlayer != null) {
        return mfvPlayer.getVideoWidth();
      } else if (enginePlayer != null) {
        return enginePlayer.getVideoWidth();
      }
    } catch (Exception exp) {
      Logger.P(logTag, "getVideoWidth exp!!!");
    }
    return 0;
  }

  /**
   * 获取视频高度 <br>
   *
   * @return
   */
  public int getVideoHeight() {
    Logger.D(logTag, "getVideoHeight");
    try {
      if (mfvPlayer != null) {
        return mfvPlayer.getVideoHeight();
      } else if (enginePlayer != null) {
        return enginePlayer.getVideoHeight();
      }
    } catch (Exception exp) {
      Logger.P(logTag, "getVideoHeight exp!!!");
    }
    return 0;
  }

  /**
   * 开始播放 <br>
   */
  public void start() {
    Logger.D(logTag, "start");
    try {
      if (mfvPlayer != null) {
        mfvPlayer.startPreview();
      } else if (enginePlayer != null) {
        enginePlayer.start();
      }
    } catch (Exception exp) {
      Logger.P(logTag, "start exp!!!");
    }
  }

  /**
   * 停止 <br>
   */
  public void stop() {
    Logger.D(logTag, "stop");
    try {
      if (mfvPlayer != null) {
        mfvPlayer.stopPreview();
      } else if (enginePlayer != null) {
        enginePlayer.stop();
      }
    } catch (Exception exp) {
      Logger.E(logTag, exp, "stop exp!!!");
    }
  }

  /**
   * 跳转到指定时间 <br>
   *
   * @param sec
   *        时间
   */
  public void seekTo(long sec) {
    Logger.D(logTag, "seekTo, sec=" + sec);
    try {
      if (mfvPlayer != null) {
        mfvPlayer.seekTo(sec);
      } else if (enginePlayer != null) {
        // The engine takes an int, so the long is narrowed by the cast, while the MFV backend
        // receives it unchanged.
        enginePlayer.seekTo((int)sec);
      }
    } catch (Exception exp) {
      Logger.E(logTag, exp, "seekTo exp!!!");
    }
  }

  /**
   * 返回时长 <br>
   *
   * @return
   */
  public long getDuration() {
    Logger.D(logTag, "getDuration");
    try {
      if (mfvPlayer != null) {
        return mfvPlayer.getDuration();
      } else if (enginePlayer != null) {
        return enginePlayer.getDuration();
      }
    } catch (Exception exp) {
      Logger.E(logTag, exp, "getDuration exp!!!");
    }
    return 0;
  }

  /**
   * 返回当前位置 <br>
   *
   * @return
   */
  public long getCurrentPosition() {
    Logger.D(logTag, "getCurrentPosition");
    try {
      if (mfvPlayer != null) {
        return mfvPlayer.getCurrentPosition();
      } else if (enginePlayer != null) {
        return enginePlayer.getCurrentPosition();
      }
    } catch (Exception exp) {
      Logger.E(logTag, exp, "getCurrentPosition exp!!!");
    }
    return 0;
  }

  /**
   * 释放 <br>
   */
  public void release() {
    Logger.D(logTag, "release");
    try {
      // The fields are not cleared after release, so later calls still go to the released backend.
      if (mfvPlayer != null) {
        mfvPlayer.release();
      } else if (enginePlayer != null) {
        enginePlayer.release();
      }
    } catch (Exception exp) {
      Logger.E(logTag, exp, "release exp!!!");
    }
  }

  /**
   * 重置 <br>
   */
  public void reset() {
    Logger.D(logTag, "reset");
    // The MFV backend has no reset step, so in that mode this does nothing.
    if (mfvPlayer == null && enginePlayer != null) {
      try {
        enginePlayer.reset();
      } catch (Exception exp) {
        Logger.E(logTag, exp, "reset exp!!!");
      }
    }
  }

  /**
   * 设置prepare回调 <br>
   * 
   * @param onPreparedListener
   *        回调
   */
  public void setOnPreparedListener(final OnPreparedListener onPreparedListener) {
    if (mfvPlayer != null) {
      // The two ints MFV reports are only logged, and the wrapped listener gets onPrepared(null),
      // so listener code must not rely on its player argument.
      mfvPlayer.setOnPreparedListener(new MFVPreviewPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(int i, int i1) {
          Logger.E(logTag, "onPrepared, i=" + i + ", i1=" + i1);
          if (onPreparedListener != null) {
            onPreparedListener.onPrepared(null);
          }
        }
      });
    } else if (enginePlayer != null) {
      enginePlayer.setOnPreparedListener(onPreparedListener);
    }
  }

  /**
   * 设置播完回调 <br>
   * 
   * @param onCompletionListener
   *        回调
   */
  public void setOnCompletionListener(final MediaPlayer.OnCompletionListener onCompletionListener) {
    if (mfvPlayer != null) {
      // End of stream on MFV becomes onCompletion with a null MediaPlayer.
      mfvPlayer.setOnEOFListener(new MFVPreviewPlayer.OnEOFListener() {
        @Override
        public void onEofReached() {
          if (onCompletionListener != null) {
            onCompletionListener.onCompletion(null);
          }
        }
      });
    } else if (enginePlayer != null) {
      enginePlayer.setOnCompletionListener(onCompletionListener);
    }
  }

  /**
   * 设置缓存进度回调 <br>
   * 
   * @param onBufferingUpdateListener
   *        回调
   */
  public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
    // Buffering, seek-complete, size-change, info and event listeners are engine-only and are
    // dropped in MFV mode.
    if (mfvPlayer == null && enginePlayer != null) {
      enginePlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
    }
  }

  /**
   * 设置seek完成回调 <br>
   * 
   * @param onSeekCompleteListener
   *        回调
   */
  public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
    if (mfvPlayer == null && enginePlayer != null) {
      enginePlayer.setOnSeekCompleteListener(onSeekCompleteListener);
    }
  }

  /**
   * 设置视频尺寸变更回调
   * 
   * @param onVideoSizeChangedListener
   */
  public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
    if (mfvPlayer == null && enginePlayer != null) {
      enginePlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
    }
  }

  /**
   * 设置错误回调 <br>
   * 
   * @param onErrorListener
   *        回调
   */
  public void setOnErrorListener(final MediaPlayer.OnErrorListener onErrorListener) {
    if (mfvPlayer != null) {
      // Of the four values MFV reports, only the first two are forwarded as what and extra, and
      // the player argument is null.
      mfvPlayer.setOnErrorListener(new MFVPreviewPlayer.OnErrorListener() {
        @Override
        public void onError(int what, int extra, int i2, String s) {
          if (onErrorListener != null) {
            onErrorListener.onError(null, what, extra);
          }
        }
      });
    } else if (enginePlayer != null) {
      enginePlayer.setOnErrorListener(onErrorListener);
    }
  }

  /**
   * 设置info回调 <br>
   * 
   * @param onInfoListener
   *        回调
   */
  public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
    if (mfvPlayer == null && enginePlayer != null) {
      enginePlayer.setOnInfoListener(onInfoListener);
    }
  }

  /**
   * 设置事件回调 <br>
   *
   * @param eventListener
   *        回调
   */
  public void setEventListener(YkPlayerProxy.InfoEventListener eventListener) {
    if (mfvPlayer == null && enginePlayer != null) {
      enginePlayer.setInfoEventListener(eventListener);
    }
  }

  /**
   * 生成缓存文件 <br>
   * 
   * @param path
   * @param cacheFilePath
   * @return 引擎返回值，没有引擎时返回-1
   */
  public int createCacheFile(String path, String cacheFilePath) {
    // Returns the engine's result unchanged, or -1 when there is no engine backend, as in MFV
    // mode.
    if (enginePlayer != null) {
      return enginePlayer.generateCacheFile(path, cacheFilePath);
    }
    return -1;
  }

  /**
   * 设置配置项 <br>
   * 
   * @param key
   *        配置项
   * @param value
   *        配置值
   */
  public void putProperty(int key, String value) {
    // Values are only buffered here; a repeated key overwrites the earlier value, and nothing
    // reaches the engine until applyProperties runs.
    if (propertyMap == null) {
      propertyMap = new HashMap<Integer, String>();
    }
    propertyMap.put(key, value);
  }

  /**
   * 使配置项生效 <br>
   * 
   */
  public void applyProperties() {
    // The call is skipped when nothing was buffered, so calling this before any putProperty does
    // nothing; the buffer is not cleared afterwards.
    if (enginePlayer != null && propertyMap != null && !propertyMap.isEmpty()) {
      enginePlayer.setPropertyMap(propertyMap);
    }
  }

  /**
   * 设置配置项 <br>
   * 
   * @param key
   *        配置项
   * @param value
   *        配置值
   */
  public void setProperty(int key, String value) {
    // Unlike putProperty, this writes straight to the engine, and it is dropped in MFV mode.
    if (enginePlayer == null) {
      return;
    }
    enginePlayer.setProperty(key, value);
  }

  /**
   * 获取配置项 <br>
   * 
   * @return
   */
  public Map<Integer, String> getPropertyMap() {
    // Returns null in MFV mode.
    if (enginePlayer == null) {
      return null;
    }
    return enginePlayer.getPropertyMap();
  }

  /**
   * 是否开启声音 <br>
   * 
   * @param voice
   *        是否开启
   */
  public void enableVoice(boolean voice) {
    if (enginePlayer != null) {
      // The engine takes an int flag, so true becomes 1 and false becomes 0.
      enginePlayer.enableVoice(voice ? 1 : 0);
    }
  }

  /**
   * 设置surface <br>
   *
   * @param sur
   *        surface
   */
  public void setSurface(Surface sur, int width, int height) {
    Logger.D(logTag, "setSurface, surface=" + sur);
    // Only MFV receives the width and height; the engine is given the surface alone.
    if (mfvPlayer != null) {
      mfvPlayer.setSurface(sur, width, height);
    } else if (enginePlayer != null) {
      enginePlayer.setTextureViewSurface(sur);
    }
  }

  /**
   * set datasource <br>
   * 
   * @param path
   *        播放路径
   */
  public void setDataSource(String path) {
    Logger.D(logTag, "setDataSource path=" + path);
    if (mfvPlayer != null) {
      // MFV receives the path together with true, and the path is not recorded, so getDataSource
      // returns null in this mode.
      mfvPlayer.setParams(path, true);
    } else if (enginePlayer != null) {
      this.dataSourcePath = path;
      enginePlayer.setDataSource(path);
    }
  }

  /**
   * 设置Screen On <br>
   * 
   * @param on
   *        是否开启
   */
  public void setScreenOnWhilePlaying(boolean on) {
    if (mfvPlayer != null) {
      mfvPlayer.setScreenOnWhilePlaying(on);
    } else if (enginePlayer != null) {
      enginePlayer.setScreenOnWhilePlaying(on);
    }
  }

  /**
   * prepareAsync <br>
   */
  public void prepareAsync() {
    Logger.D(logTag, "prepareAsync");
    if (mfvPlayer != null) {
      // In MFV mode, preparing starts the preview directly, which is the same call that start
      // makes.
      mfvPlayer.startPreview();
    } else if (enginePlayer != null) {
      enginePlayer.prepareAsync();
    }
  }

  /**
   * setVolume <br>
   * 
   * @param volume1
   *        left
   * @param volume2
   *        right
   */
  public void setVolume(float volume1, float volume2) {
    // In MFV mode, volume is ignored entirely.
    if (mfvPlayer == null && enginePlayer != null) {
      // no right side
      enginePlayer.setVolume(volume1);
    }
  }

  /**
   * pause <br>
   * 
   */
  public void pause() {
    Logger.D(logTag, "pause");
    if (mfvPlayer != null) {
      mfvPlayer.pausePreview();
    } else if (enginePlayer != null) {
      enginePlayer.pause();
    }
  }

  /**
   * setLooping <br>
   * 
   * @param loop
   *        是否循环播放
   */
  public void setLooping(boolean loop) {
    Logger.D(logTag, "setLooping, loop=" + loop);
    if (mfvPlayer != null) {
      mfvPlayer.setLooping(loop);
    } else if (enginePlayer != null) {
      enginePlayer.setIsLoopPlay(loop);
    }
  }

  /**
   * getDataSource
   * 
   * @return
   */
  public String getDataSource() {
    if (enginePlayer != null) {
      return dataSourcePath;
    }
    return null;
  }

  /**
   * use ali player <br>
   */
  public void useAliPlayer() {
    // This and the setters below reach only the engine backend and have no effect in MFV mode.
    if (enginePlayer != null) {
      enginePlayer.setUseAliPlayer(true);
    }
  }

  /**
   * stream type <br>
   * 
   * @param streamType
   *        类型
   */
  public void setStreamType(int streamType) {
    if (enginePlayer != null) {
      enginePlayer.setStremType(streamType);
    }
  }

  /**
   * set hardware decode <br>
   * 
   * @param on
   *        是否开启
   */
  public void setHardwareDecode(boolean on) {
    // The constructor also calls this with false while it sets up the engine.
    if (enginePlayer != null) {
      enginePlayer.setHardwareDecode(on);
    }
  }

  /**
   * set local storage <br>
   * 
   * @param ok
   *        是否开启
   */
  public void setEnableLocalStorage(boolean ok) {
    if (enginePlayer != null) {
      enginePlayer.setEnableLocalStorage(ok);
    }
  }

  /**
   * Joins a fixed prefix, the app version, Android, the OS release and the device model with
   * semicolons, giving the form prefix;<version>;Android;<release>;<model>.
   */
  private static String genUserAgent() throws Throwable {
    String ua = "AlipayPlayerSdk;" + AppUtils.getVersion(AppUtils.getApplicationContext());
    ua += ";Android;";
    ua += Build.VERSION.getRELEASE() + ";";
    ua += Build.getMODEL();
    Logger.D("PlayerProxy", "genYKUserAgent, ua=" + ua);
    return ua;
  }

  /**
   * build m3u8 list <br>
   * 
   * @param url
   * @param currentPosition
   * @param duration
   * @return m3u8 list
   */
  public static String buildM3u8Playlist(String url, long currentPosition, long duration) {
    // For example, url a.mp4, currentPosition 5 and duration 60 produce the header with
    // TARGETDURATION:60, then the line #EXTINF:60 START_TIME 5 HD 2, then a.mp4, then
    // #EXT-X-ENDLIST, each ending in a newline.
    StringBuffer finalurl = new StringBuffer();
    finalurl.append("#PLSEXTM3U\n#EXT-X-TARGETDURATION:");
    finalurl.append(duration);
    finalurl.append("\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n");
    finalurl.append("#EXTINF:");
    finalurl.append(duration);
    finalurl.append(" START_TIME ");
    finalurl.append(currentPosition);
    finalurl.append(" HD 2");
    finalurl.append("\n");
    finalurl.append(url);
    finalurl.append("\n");
    finalurl.append("#EXT-X-ENDLIST\n");
    Logger.D("PlayerProxy", "构建m3u8列表 finalurl=" + finalurl.toString());
    return finalurl.toString();
  }
}
