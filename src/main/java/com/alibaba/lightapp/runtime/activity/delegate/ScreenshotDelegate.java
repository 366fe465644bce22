/*
 * Connects screenshot detection to the "screenshot" channel namespace of a web page. When the
 * feature switch is on, onCreate subscribes to registerScreenshotListener. The first such event
 * creates a single detector listener and attaches it to the hosting WebViewBaseActivity and to the
 * optional fragment. Every detected screenshot then publishes onScreenshot with an empty JSON
 * object on the same namespace. onDestroy unsubscribes and detaches that listener, so it must
 * follow onCreate.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.activity.WebViewBaseActivity;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.ImmerseWebViewFragment;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.util.ScreenShotDetector;

//额外扩展的统一接口channel【截屏相关】
public class ScreenshotDelegate extends RuntimeActivityDelegate{

	/** 截屏的监听回调 */
	private ScreenShotDetector.IScreenShotDetectorListener mDetectorListener;
	/**
	 * Optional fragment; when non-null, the detector listener is attached to it as well as to the
	 * activity.
	 */
	private ImmerseWebViewFragment mFragment;

	public ScreenshotDelegate(Activity activity) {
		super(activity);
	}

	public ScreenshotDelegate(Activity activity, ImmerseWebViewFragment fragment) {
		super(activity);
		this.mFragment = fragment;
	}

	private IUniSubscriber mUniSubscriber;

	private final String SCREENSHOT_NAME_SPACE = "screenshot";
	private final String SCREENSHOT_EVENT = "onScreenshot";
	private final String REGISTER_SCREENSHOTLISTENER_EVENT = "registerScreenshotListener";

	private void publishEvent(String action) {
		IUniqueChannel uniqueChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(SCREENSHOT_NAME_SPACE);
		uniqueChannel.publish(action, false, new JSONObject());
	}

	/**
	 *
	 * 注册截屏事件的回调注册
	 */
	private void registerEvent() {
		IUniqueChannel uniqueChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(SCREENSHOT_NAME_SPACE);
		mUniSubscriber = new IUniSubscriber() {
			@Override
			public void handleEvent(String nameSpace, String event, boolean isReply, String pluginName, JSONObject params) {
				if(TextUtils.equals(nameSpace,SCREENSHOT_NAME_SPACE) && TextUtils.equals(event,REGISTER_SCREENSHOTLISTENER_EVENT)) {
					// The null check makes repeated register events harmless: only the first one
					// builds and attaches a listener, and later ones are ignored until onDestroy
					// clears it.
					if(mDetectorListener == null){
						initDetectorListener();
						if(mActivity instanceof WebViewBaseActivity){
							((WebViewBaseActivity) mActivity).addScreenShotDetectorListener(mDetectorListener);
						}
						if(mFragment != null){
							mFragment.addScreenShotDetectorListener(mDetectorListener);
						}
					}
				}
			}
		};
		// The subscriber is created either way, but it only receives events when the channel
		// exists.
		if(uniqueChannel != null){
			uniqueChannel.subscribe(REGISTER_SCREENSHOTLISTENER_EVENT,false,mUniSubscriber);
		}
	}

	private void initDetectorListener() {
		mDetectorListener = new ScreenShotDetector.IScreenShotDetectorListener(){
			@Override
			public void onDetected(String path) {//检测到截屏时，发布onScreenshot事件
				// The detected file path is not forwarded; subscribers get only an empty JSON
				// payload.
				publishEvent(SCREENSHOT_EVENT);
			}
		};
	}

	@Override
	public void onCreate() {
		if (SwitchManager.isFeatureOpen("ra_6030x_screenshot_listen_enable_android")){
			registerEvent();
		}
	}

	@Override
	public void onDestroy() {
		IUniqueChannel uniqueChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(SCREENSHOT_NAME_SPACE);
		if(uniqueChannel != null ){ //移除监听
			uniqueChannel.unsubscribe(REGISTER_SCREENSHOTLISTENER_EVENT,mUniSubscriber);
		}
		// If no register event ever arrived, nothing was attached, so unsubscribing is the only
		// cleanup needed.
		if(mDetectorListener == null){
			return;
		}
		if(mActivity instanceof WebViewBaseActivity){
			((WebViewBaseActivity) mActivity).removeScreenShotDetectorListener(mDetectorListener);
		}
		if(mFragment != null){
			mFragment.removeScreenShotDetectorListener(mDetectorListener);
		}

		// Resets to the state before the first register event, so a later register builds a fresh
		// listener.
		mDetectorListener = null;
	}
}
