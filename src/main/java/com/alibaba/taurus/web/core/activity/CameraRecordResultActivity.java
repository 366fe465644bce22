/*
 * Starts the system video-capture screen with the caller's extras and reports the outcome as a
 * local broadcast before closing itself. A cancel sends ACTION_VIDEO_CANCEL. A successful capture
 * sends ACTION_VIDEO_FINISHED with a one-element PhotoPickResult list under ALBUM_RESULTS_KEY. An
 * exception while building that list sends ACTION_VIDEO_EXCEPTION. Every onCreate or onNewIntent
 * starts a fresh capture.
 */
package com.alibaba.taurus.web.core.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.WorkLog;

public class CameraRecordResultActivity extends BaseActivity {

  public static final String ACTION_VIDEO_FINISHED = "com.alibaba.taurus.web.jsapi.choose.video.finished";
  public static final String ACTION_VIDEO_CANCEL = "com.alibaba.taurus.web.jsapi.choose.video.cancel";
  public static final String ACTION_VIDEO_EXCEPTION = "com.alibaba.taurus.web.jsapi.choose.video.exception";

  private static final String TAG = "CameraRecordResultActivity";
  /**
   * Links startActivityForResult to onActivityResult; results with any other request code are
   * ignored and leave the page open.
   */
  private static final int REQUEST_VIDEO_CAPTURE = 9;

  private static final String ALBUM_RESULTS_KEY = "com.workapp.choose.pictire.from.album.results";


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WorkLog.logDebug(TAG, "onNewIntent");
    startVideoCapture(getIntent());
  }


  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    WorkLog.logDebug(TAG, "onNewIntent");
    setIntent(intent);
    startVideoCapture(intent);
  }


  private void startVideoCapture(Intent featureIntent) {
    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    
    // All caller extras are copied as they are, so options such as MediaStore.EXTRA_DURATION_LIMIT
    // reach the capture app when the caller set them.
    if (featureIntent != null && featureIntent.getExtras() != null) {
      Bundle bundle = featureIntent.getExtras();
      intent.putExtras(bundle);
    }

    startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 不管拍摄成功还是失败，都要finish本页面。
    if (requestCode == REQUEST_VIDEO_CAPTURE) {
      Intent resultIntent = new Intent();
      // A result code that is neither cancel nor RESULT_OK leaves the action unset, but the intent
      // is still broadcast.
      if (resultCode == 0) { // RESULT_CANCELED
        resultIntent.setAction(ACTION_VIDEO_CANCEL);
      }

      if (Activity.RESULT_OK == resultCode) {
        try {
          resultIntent.setAction(ACTION_VIDEO_FINISHED);
          // A null data intent makes this throw, and the catch below turns that into
          // ACTION_VIDEO_EXCEPTION.
          Uri videoUri = data.getData();
          List<PhotoPickResult> paths = new ArrayList<PhotoPickResult>();
          PhotoPickResult result = new PhotoPickResult();
          result.type = 1;
          // url and originUrl come from the same lookup, and both are null when the provider
          // returns no row; the action stays FINISHED in that case.
          result.url = getPathFromUri(this, videoUri);
          result.originUrl = getPathFromUri(this, videoUri);
          result.isCompressed = false;
          paths.add(result);
          Bundle bundle = new Bundle();
          bundle.putSerializable(ALBUM_RESULTS_KEY, (Serializable)paths);
          resultIntent.putExtras(bundle);
        } catch (Exception e) {
          WorkLog.logError(TAG, "异常:" + e.getMessage());
          resultIntent.setAction(ACTION_VIDEO_EXCEPTION);
        }
      }
      
      LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
      finish();
    }
  }

  
  public static String getPathFromUri(Context context, Uri uri) {
    if (uri == null) {
      return null;
    }

    String scheme = uri.getScheme();
    String path = null;
    if (scheme == null) {
      path = uri.getPath();
    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
      path = uri.getPath();
    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      Cursor cursor = context.getContentResolver()
          .query(uri, new String[] {android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          int index = cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
          if (index > -1) {
            path = cursor.getString(index);
          }
        }
        // Closed whether or not a row was found, since each call opens its own cursor.
        cursor.close();
      }
    }

    return path;
  }
}
