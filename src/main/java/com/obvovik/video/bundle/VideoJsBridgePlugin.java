/*
 * JS bridge plugin that binds all six video.* API names to one shared VideoJsModule instance when
 * the framework asks it to set up its modules. It publishes no subjects and releases nothing on
 * destroy.
 */
package com.obvovik.video.bundle;

import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;
import com.alibaba.dingtalk.extension.annotation.Extension;

@Extension(id = "dingding_xy_video_jsbridge", target = "jsBridge")
public class VideoJsBridgePlugin extends JsServicePlugin
{
	@Override
	public void initJsModules()
	{
		// One instance serves every name, so the handlers must not keep per-request state in
		// fields.
		VideoJsModule jsModule = new VideoJsModule();
		registerJsApi("video.init", jsModule);
		registerJsApi("video.login", jsModule);
		registerJsApi("video.call", jsModule);
		registerJsApi("video.inCalling", jsModule);
		registerJsApi("video.logout", jsModule);
		registerJsApi("video.enterMeeting", jsModule);
	}

	@Override
	public void initJsSubjects()
	{
	}

	@Override
	public void onDestroy()
	{
	}
}
