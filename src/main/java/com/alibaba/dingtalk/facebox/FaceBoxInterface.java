/*
 * Base implementation of the face-recognition plugin, obtained through getInterfaceImpl. Nothing
 * here detects, records or recognizes a face: feature switches answer false, factory and lookup
 * methods answer null, and most actions return without touching their arguments. Only
 * setRecognitionModel, getRecognitionModel, registerUserFace and removeUserFace answer a caller,
 * by invoking onException on a non-null callback. The other callback-taking methods never call
 * back, so a caller waiting on them gets no reply from this class.
 */
package com.alibaba.dingtalk.facebox;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.facebox.detector.FaceDetecteFrame;
import com.alibaba.dingtalk.facebox.idl.model.FaceRecognizeModel;
import com.alibaba.dingtalk.facebox.idl.model.RegisterResultModel;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;
import com.alibaba.dingtalk.facebox.idl.model.UserFaceModel;
import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.dingtalk.facebox.model.DetectResult;
import com.alibaba.dingtalk.facebox.model.FaceFragmentSetting;
import com.alibaba.dingtalk.facebox.model.FaceSettingInfo;
import com.alibaba.dingtalk.facebox.model.TransformFrameArgument;
import com.alibaba.dingtalk.facebox.model.UserFaceResult;
import com.alibaba.doraemon.navigator.IntentRewriter;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.ExclusiveAuthResult;
import taurus.ExclusiveFaceScene;
import taurus.FaceBoxDetector;
import taurus.FaceRecognizeCallback;
import taurus.ServiceLocator;

@RegisterPlugin(value="module_facebox")
public class FaceBoxInterface extends BaseRuntimeInterface {
   public FaceBoxInterface() {
   }

   public FaceBoxInterface(boolean isInterface) {
      super(isInterface);
   }

   /**
    * Asks the shared ServiceLocator for the service registered under this class, or this base where
    * no face module is registered; the instance returned decides whether these defaults or
    * overriding behavior run.
    */
   public static FaceBoxInterface getInterfaceImpl() {
      return ServiceLocator.getInstance().getInterface(FaceBoxInterface.class);
   }

   public void initFaceBoxService() {
   }

   public void nav2FacePoseActivity(Activity activity, DetectObject detectObject) {
   }

   /**
    * Returns null here, so callers embedding the fragment must check the result before adding it.
    */
   public Fragment getFaceRecognizeFragment(FaceSettingInfo settingInfo, FaceFragmentSetting faceFragmentMode) {
      return null;
   }

   public FaceBoxDetector createFaceDetector(FaceBoxDetector.DetectListener listener) {
      return null;
   }

   /**
    * The null check lets callers pass no callback; when one is given, the request always ends in
    * onException and never in a success answer.
    */
   public void setRecognitionModel(String token, int model, DataCallback<Void> callback) {
      if(callback != null) {
         callback.onException("", "");
      }

   }

   public void getRecognitionModel(String token, DataCallback<Integer> callback) {
      if(callback != null) {
         callback.onException("", "");
      }

   }

   /**
    * Never calls back, unlike setRecognitionModel; the handler, token and user id are ignored.
    */
   public void getCurrentUserFace(Handler handler, String token, String userId, DataCallback<UserFaceResult> callback) {
   }

   public void detectFace(Context context, DetectObject object) {
   }

   /**
    * The callback is never invoked here, so recognition results arrive only when the located
    * instance overrides this method.
    */
   public void recognizeFace(FaceRecognizeModel frm, FaceDetecteFrame faceDetecteFrame, TransformFrameArgument argument, FaceRecognizeCallback callback) {
   }

   public boolean offlineFaceDetectOpt() {
      return false;
   }

   /**
    * Deprecated overload beside detectFace(Context, DetectObject); neither one does anything in
    * this class.
    */
   @Deprecated
   public void detectFace(Context context, DetectObject object, DataCallback<DetectResult> callback) {
   }

   @Deprecated
   public void getUserFace(Handler handler, String token, String userId, DataCallback<UserFaceResult> callback) {
   }

   public void getUserFace(Handler handler, UserFaceModel ufm, DataCallback<UserFaceResult> callback) {
   }

   public void fetchCurrentUserFace(Handler handler, String token, DataCallback<String> callback) {
   }

   public boolean reduceFaceBoxCost() {
      return false;
   }

   /**
    * Returns false whatever result is passed, so no pose verification is requested by default.
    */
   public boolean isNeedFacePoseVerify(boolean result) {
      return false;
   }

   public void startCameraRecord(Context context, String token, String appId, String faceScene, String selectCamera, String title, String queryId, String verifyType, String userId) {
   }

   public void startPictureRecore(Context context, String token, String appId, String faceScene, String selectCamera, String title, String queryId) {
   }

   public void checkExclusiveFaceRecognizeAuth(Context context, ExclusiveFaceScene faceScene, DataCallback<ExclusiveAuthResult> callback) {
   }

   public void recordExclusiveFaceService(ExclusiveFaceScene faceScene, String strategy) {
   }

   /**
    * Returns null rather than a string, so callers must handle a missing result.
    */
   public String applyFaceDetector(FaceSettingInfo settingInfo) {
      return null;
   }

   public boolean isUnifyWatermarkEnable() {
      return false;
   }

   /**
    * Same pattern as setRecognitionModel: a non-null callback receives onException and nothing
    * else happens.
    */
   public void registerUserFace(RegisterUserModel model, DataCallback<RegisterResultModel> callback) {
      if(callback != null) {
         callback.onException("", "");
      }

   }

   public void startRecord(Context context, IntentRewriter intentRewriter) {
   }

   public boolean isRemoveV1DvSdkEnabled() {
      return false;
   }

   public boolean isFixFaceBroadcastDataLost() {
      return false;
   }

   public boolean isFix64OfflineSdkEnabled() {
      return false;
   }

   /**
    * Ends like registerUserFace: the callback, if any, gets onException and no face is removed
    * here.
    */
   public void removeUserFace(RegisterUserModel model, DataCallback<Void> callback) {
      if(callback != null) {
         callback.onException("", "");
      }

   }
}
