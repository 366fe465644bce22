/*
 * Records microphone audio to files under the app's external files dir, uploads them to get a
 * mediaId, and plays them back by localId. DBHelper stores each file with its name, path, duration
 * and mediaId, so localId, path and mediaId can be mapped to one another. A recording ends either
 * through stopRecord or through RecordTimeoutTask, which the main-thread handler runs once the
 * limit is reached. Only the timeout path uploads by itself and reports through recordCallback.
 * One MediaRecorder and one MediaPlayer at a time are held in fields, so a new recording or
 * playback replaces the previous one.
 */
package com.alibaba.taurus.web.core.open.jsapi.audio.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.taurus.web.core.open.jsapi.audio.utlis.DBHelper;

import java.io.File;
import java.io.IOException;

import taurus.AppContext;
import taurus.ConversationHelper;
import taurus.DownloadListener;
import taurus.DownloadManager;
import taurus.ErrorInfo;
import taurus.IntStringCallback;
import taurus.IntStringListener;
import taurus.JsApiResultCallback;
import taurus.JsApiResultListener;
import taurus.Md5Util;
import taurus.ResultCallback;
import taurus.ServiceLocator;
import taurus.WorkLog;

/**
 * 录音服务
 * 1.开始录音，达到最大录制时长，自动停止录制并开始上传。
 * 2.传入录制时长，到达录制时长，自动停止录制并上传。
 *
 */

public class AudioService {
  private static final String TAG = "AudioService";
  // 调用的大致流程如下
  // 1.调用startRecord开始录制到调用stopRecord停止录制
  // 2.完毕后调用uploadRecord上传，并返回mediaId
  // 3.调用playAudio，传入localId播放；mediaId可通过fetchAudioPath换取localId，本地没有时会先下载

  private int recordLimitSeconds = 60; // 默认录音时长1分钟
  // 最大语音时长为5分钟
  private static final int MAX_RECORD_SECONDS = 5 * 60;
  /**
   * Non-null only between startRecording and stopRecording; isRecording marks the same span.
   */
  private MediaRecorder recorder = null;
  private boolean isRecording = false;
  private long recordStartTime;
  /**
   * Set on each successful stop and read by uploadRecord, so an upload reports the duration of the
   * latest recording, which may not be the file passed in.
   */
  private long recordDuration; // 录音的总时长

  private static final String FILE_PREFIX = "recording_";
  private static final int DEFAULT_RECORD_SECONDS = 60;
  private static final String RECORD_DIR = "/SoundRecorders/";
  private String filePath = null;
  private String fileName = null;

  // 用于管理录制的时长，到点停止录制，并自动上传到服务端
  private RecordTimeoutTask timeoutTask;
  /**
   * Bound to the main looper so the timeout always runs on the main thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  private IntStringCallback recordCallback;

  private Context context;
  private DBHelper dbHelper;
  private MediaPlayer mediaPlayer;
  private JsApiResultListener playCompletionListener;

  /**
   * Only the application context is kept, so the service does not hold on to an Activity.
   */
  public AudioService(Context context) {
    this.context = context.getApplicationContext();
    dbHelper = new DBHelper(this.context); // 初始化数据库工具类，维护语音文件标记名，以及MediaId的映射
  }

  /**
   * 开始录音
   *
   * @param limitSeconds
   *     录音时长
   */
  public boolean startRecord(final int limitSeconds) {
    // Clamps the limit: 0 or a negative value gives 60 s, 400 gives 300 s, and 90 stays 90 s.
    if (limitSeconds <= 0) {
      recordLimitSeconds = DEFAULT_RECORD_SECONDS;
    } else if (limitSeconds > MAX_RECORD_SECONDS) {
      recordLimitSeconds = MAX_RECORD_SECONDS;
    } else {
      recordLimitSeconds = limitSeconds;
    }

    if (startRecording()) {
      handler.removeCallbacks(timeoutTask);
      timeoutTask = new RecordTimeoutTask();
      // The timeout is scheduled only after recording has really started; a 300 s limit becomes a
      // 300000 ms delay.
      handler.postDelayed(timeoutTask, recordLimitSeconds * 1000);
      return true;
    }
    return false;
  }

  /**
   * 停止录制
   */
  public String stopRecord() {
    // Cancelling the timeout first keeps it from stopping and uploading a recording the caller has
    // already stopped.
    handler.removeCallbacks(timeoutTask);
    timeoutTask = null;
    // Returns the path of the file just recorded, or null when nothing was recording or stopping
    // failed; this path does not upload.
    return (stopRecording() ? filePath : null);
  }

  /**
   * 上传录音文件
   *
   * @param filePath 文件所在资源
   * @param callback
   *     上传回调，返回上传结果
   */
  public void uploadRecord(final String filePath, final IntStringListener callback) {
    ConversationHelper service;

    if ((service = ServiceLocator.getService(ConversationHelper.class)) == null) {
      callback.onFailure(-1, "IMMediaService is null");
      return;
    }

    // On success the mediaId is saved against the file in DBHelper and reported through onProgress
    // with the duration in whole seconds, so 12345 ms gives 12.
    service.fetchAvatar(filePath, new ResultCallback() {
      @Override
      public void onError(ErrorInfo o) {
        handleError(o);
      }


      @Override
      public void onSuccess(Object o) {
        handleSuccess((String) o);
      }


      public void handleError(ErrorInfo errorInfo) {
        // A failed upload deletes the local recording file before reporting the error.
        File file = new File(filePath);
        if (file.exists()) {
          file.delete();
        }

        if (callback != null) {
          callback.onFailure(-1, errorInfo.message);
        }
      }


      public void handleSuccess(String mediaId) {
        // An empty mediaId counts as a failure, and nothing is saved.
        if (TextUtils.isEmpty(mediaId)) {
          if (callback != null) {
            callback.onFailure(-1, "mediaId is empty");
          }
        } else {
          dbHelper.saveMediaId(filePath, mediaId);
          if (callback != null) {
            callback.onProgress(mediaId, (int) (recordDuration / 1000));
          }
        }
      }
    });
  }

  /**
   * 设置录音结束回调
   */
  public void setRecordCallback(IntStringCallback callback) {
    recordCallback = callback;
  }

  /**
   * 获取音频文件的localId
   */
  public void fetchAudioPath(final String mediaId, final JsApiResultCallback callBack) {
    resolveAudioPath(mediaId, callBack);
  }

  /**
   * 播放语音，传入localId
   *
   * @param localId 本地语音标识
   */
  public boolean playAudio(final String localId) {
    // Any earlier player is released first, so only one sound plays at a time.
    if (mediaPlayer != null) {
      releasePlayer();
    }
    mediaPlayer = new MediaPlayer();
    if (mediaPlayer.isPlaying()) {
      // The MediaPlayer has already been started
      mediaPlayer.stop();
    }
    try {
      if (TextUtils.isEmpty(localId)) {
        WorkLog.logError(TAG, "localId is empty");
        return false;
      }
      // DBHelper translates the localId to a stored file path; an unknown id yields an empty path
      // and false.
      String filePath = dbHelper.getFilePath(localId);
      if (TextUtils.isEmpty(filePath)) {
        WorkLog.logError(TAG, "filePath is empty");
        return false;
      }
      mediaPlayer.setDataSource(filePath);
      // prepare is synchronous, so a missing or unreadable file throws here and the method returns
      // false.
      mediaPlayer.prepare();
      // playCompletionListener is read when playback ends, so a listener set after this call still
      // receives the finished localId.
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          if (playCompletionListener != null) {
            playCompletionListener.onSuccess(localId);
          }
        }
      });
      mediaPlayer.start();
      return true;
    } catch (Exception e) {
      WorkLog.logError(TAG, "play error: " + e.getMessage());
    }
    return false;
  }

  /**
   * Always returns true, whether or not a player existed.
   */
  public boolean stopAudio() {
    if (mediaPlayer == null) {
      return true;
    }
    releasePlayer();
    return true;
  }

  public boolean pauseAudio() {
    if (mediaPlayer == null) {
      return false;
    }
    if (!mediaPlayer.isPlaying()) {
      return false;
    }
    mediaPlayer.pause();
    return true;
  }

  public boolean resumeAudio() {
    if (mediaPlayer == null) {
      return false;
    }
    // Calls start without checking the state, so this also restarts a player that has reached the
    // end.
    mediaPlayer.start();
    return true;
  }

  public void setPlayCompletionListener(JsApiResultListener listener) {
    this.playCompletionListener = listener;
  }

  // 初始化录音组件
  private void initRecorder() {
    try {
      recorder = new MediaRecorder();
      // The setters run in the order MediaRecorder requires (source, format, encoder, then the
      // other options); a failure here is only logged.
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      // 设置输出文件的格式
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      // 设置音频编码方式
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      recorder.setAudioChannels(1);// 单声道
      recorder.setAudioSamplingRate(44100); // 音频采样率
      recorder.setAudioEncodingBitRate(192000);// 音频编码比特率
    } catch (Exception e) {
      WorkLog.logError(TAG, "initRecorder error:" + e);
    }
  }

  private boolean startRecording() {
    // A recording still in progress is stopped and discarded without a database entry before the
    // new one starts.
    if (isRecording && recorder != null) {
      try {
        recorder.stop();
        recorder.release();
        recorder = null;
      } catch (Exception e) {
        recorder.release();
        recorder = null;
        isRecording = false;
        WorkLog.logError(TAG, "start record fail:" + e.getMessage());
        return false;
      }
    }
    // A new file path is made each time, so the previous recording's file is kept.
    prepareFilePath();
    initRecorder();
    try {
      // 设置文件保存位置
      recorder.setOutputFile(filePath);
      recorder.prepare();
      recorder.start();
      isRecording = true;
      // The start time is taken only after start succeeds; stopRecording subtracts it to get the
      // duration.
      recordStartTime = System.currentTimeMillis();
    } catch (IOException | RuntimeException e) {
      if (recorder != null) {
        recorder.release();
        recorder = null;
      }
      isRecording = false;
      WorkLog.logError(TAG, "prepare() failed:" + e.getMessage());
      return false;
    }
    return true;
  }

  private boolean stopRecording() {
    if (!isRecording) {
      return false;
    }
    try {
      recorder.stop();
      // The duration is wall-clock time from start to stop, in milliseconds.
      recordDuration = System.currentTimeMillis() - recordStartTime;
      recorder.release();
      recorder = null;
      isRecording = false;
      // The entry is stored with an empty mediaId until an upload saves one.
      dbHelper.insertRecord(fileName, filePath, recordDuration, "");
    } catch (Exception e) {
      if (recorder != null) {
        recorder.release();
        recorder = null;
      }
      isRecording = false;
      WorkLog.logException(TAG, "exception", e);
      return false;
    }
    return true;
  }

  // 生成一个路径，可以每次都保存不一样，用于录音新录音
  private void prepareFilePath() {
    // Names come from DBHelper's index plus one: an index of 4 gives recording_5.mp3 in the
    // SoundRecorders folder of the external files dir.
    fileName = FILE_PREFIX + (dbHelper.getNextIndex() + 1) + ".mp3";
    filePath = context.getExternalFilesDir(null).getAbsolutePath();
    filePath += RECORD_DIR;
    filePath = createFilePath(filePath, fileName);
  }

  /**
   * 创建文件路径
   *
   * @param folder
   *     文件所在的文件目录
   * @param fileName
   *     文件名
   * @return 文件的绝对路径
   */
  private String createFilePath(final String folder, final String fileName) {
    // Returns the absolute path after creating any missing directories and an empty file; returns
    // null on empty arguments or on any exception.
    if (folder == null || folder.length() == 0 || fileName == null || fileName.length() == 0) {
      return null;
    }
    try {
      File dirFile = new File(folder);
      if (!dirFile.exists()) {
        dirFile.mkdirs();
      }
      StringBuilder absolutePath = new StringBuilder(folder);
      // A folder without a trailing slash gets one, so a/b plus c.mp3 gives a/b/c.mp3.
      if (!folder.endsWith("/")) {
        absolutePath.append("/");
      }
      absolutePath.append(fileName);
      File file = new File(absolutePath.toString());
      if (!file.exists()) {
        file.createNewFile();
      }
      return absolutePath.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private void releasePlayer() {
    // stop is called only while playing; in both branches the player is released and the field
    // cleared.
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    } else {
      // 如果没有开始播放，那么直接释放掉
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  private void resolveAudioPath(final String mediaId, final JsApiResultCallback callback) {
    // 根据mediaId查找localId，找不到时下载
    String localId = dbHelper.findLocalId(mediaId);
    if (TextUtils.isEmpty(localId)) {
      downloadAudio(mediaId, callback);
    } else {
      callback.onSuccess(localId);
    }
  }


  private void downloadAudio(final String mediaId, final JsApiResultCallback callback) {
    ConversationHelper imMediaService = ServiceLocator.getService(ConversationHelper.class);
    String url = "";
    if (imMediaService != null) {
      // Without a ConversationHelper the URL stays empty, and the request fails further down.
      url = imMediaService.getNameById(mediaId);
    }
    String localId = dbHelper.findLocalId(mediaId);
    if (TextUtils.isEmpty(localId)) {
      String fileName = Md5Util.md5(url);
      // A digest longer than 24 characters is cut to positions 8 to 23, so a 32-character digest
      // gives a 16-character file name.
      if (fileName.length() > 24) {
        fileName = fileName.substring(8, 24);
      }
      if (TextUtils.isEmpty(fileName)) {
        callback.onFailure(-1, "get file name fail");
        return;
      }

      if (TextUtils.isEmpty(url)) {
        callback.onFailure(-1, "url is null get file fail");
        return;
      }

      String localPath = AppContext.getContext().getFilesDir().getPath() + File.separator + fileName;

      // 从服务端下载下来，存入数据库
      DownloadManager.getInstance()
          .download(url, localPath, new DownloadListener() {
            @Override
            public void onProgress(int progress) {

            }


            @Override
            public void onSuccess(String filePath) {
              File file = new File(filePath);
              // A downloaded file is stored with duration 0 and its mediaId, and its localId is
              // read back from that entry for the caller.
              dbHelper.insertRecord(file.getName(), filePath, 0, mediaId);
              String downloadedLocalId = dbHelper.getLocalId(mediaId);
              if (TextUtils.isEmpty(downloadedLocalId)) {
                callback.onFailure(-1, "get local id fail");
              } else {
                callback.onSuccess(downloadedLocalId);
              }
            }


            @Override
            public void onFailure(int code, String message) {
              WorkLog.logError(TAG, "download fail s" + message + "s1:" + message);
              callback.onFailure(-1, "download fail:" + message);
            }
          });

    } else {
      callback.onSuccess(localId);
    }
  }


  /**
   * Runs once on the main thread when the record limit is reached: it stops recording, uploads the
   * file, and passes the mediaId and duration, or any error, to recordCallback.
   */
  class RecordTimeoutTask implements Runnable {
    private RecordTimeoutTask() {}

    @Override
    public void run() {
      handler.removeCallbacks(this);
      timeoutTask = null;
      if (stopRecording()) {
        uploadRecord(filePath, new IntStringListener() {
          @Override
          public void onProgress(final String mediaId, final int duration) {
            if (recordCallback != null) {
              recordCallback.onProgress(mediaId, duration);
            }
          }


          @Override
          public void onFailure(final int code, final String error) {
            if (recordCallback != null) {
              recordCallback.onFailure(code, error);
            }
          }
        });
      } else {
        if (recordCallback != null) {
          // A failed stop reaches recordCallback as code -1, and nothing is uploaded.
          recordCallback.onFailure(-1, "stop record fail");
        }
      }
    }
  }
}
