/*
 * Extends the video JS bridge so that, after the parent binds every video.* name to a
 * VideoJsModule, each name that also appears in getSupportApiList is registered again to one
 * shared VideoJsApiInvoker. The bundle id it reports is the demo group, not the bundle's own id.
 */
package com.obvovik.video.bundle;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

@RegisterPlugin(groups = "demo", value = "dingding_xy_video_jsbridge")
public class DemoJsBridgePlugin extends VideoJsBridgePlugin
{
	@Override
	public void initJsModules()
	{
		super.initJsModules();
		List<String> jsApiList = getSupportApiList();
		VideoJsApiInvoker apiInvoker = new VideoJsApiInvoker();
		// A name is registered a second time only when the supported list contains it; for
		// example, a list holding only video.call leaves the other five with just the parent's
		// registration.
		if (jsApiList.contains("video.enterMeeting"))
		{
			registerJsApi("video.enterMeeting", apiInvoker);
		}
		if (jsApiList.contains("video.logout"))
		{
			registerJsApi("video.logout", apiInvoker);
		}
		if (jsApiList.contains("video.inCalling"))
		{
			registerJsApi("video.inCalling", apiInvoker);
		}
		if (jsApiList.contains("video.call"))
		{
			registerJsApi("video.call", apiInvoker);
		}
		if (jsApiList.contains("video.login"))
		{
			registerJsApi("video.login", apiInvoker);
		}
		if (jsApiList.contains("video.init"))
		{
			registerJsApi("video.init", apiInvoker);
		}
	}

	@Override
	public void initJsSubjects()
	{
		super.initJsSubjects();
		getSupportSubjectList();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public String getBundleId()
	{
		return "demo";
	}
}
