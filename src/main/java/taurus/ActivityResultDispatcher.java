/*
 * Declares a registry for ActivityResultListener callbacks that receive requestCode, resultCode
 * and Intent, plus access to the conference session.
 */
package taurus;

import android.content.Intent;

import com.alibaba.android.mozisdk.conf.IConfSession;

/**
 * 转发 onActivityResult 事件
 */
public interface ActivityResultDispatcher {
  void addListener(ActivityResultListener listener);
  void removeListener(ActivityResultListener listener);

  /**
   * 获取会议的会话信息.
   */
  IConfSession getSession();

  interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
  }
}
