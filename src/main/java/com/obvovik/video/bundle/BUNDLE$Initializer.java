/*
 * Declares to the bundle framework what this bundle provides: its id, two extensions, no event
 * receivers and six video.* JS API names. The extensions bind DemoJsBridgePlugin to the jsBridge
 * point and MainVideoBundle to getApplications, with ids equal to the @RegisterPlugin values on
 * those classes. Each API name listed here is also registered to a handler by VideoJsBridgePlugin
 * and DemoJsBridgePlugin.
 */
package com.obvovik.video.bundle;

import com.alibaba.android.dingtalk.bundle.BundleInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * bundle初始化
 */
public class BUNDLE$Initializer extends BundleInitializer
{
	@Override
	public void init()
	{
		// Same id as VideoBundleApp.BUNDLE_ID, its getBundleId and the MainVideoBundle plugin
		// group, so all of them must change together.
		bundleId = "klycze5x";
	}

	@Override
	public List<Extension> getDefinedExtensions()
	{
		List<Extension> extensions = new ArrayList<Extension>();
		Extension obj;
		obj = new Extension();
		// The object is added before its fields are set; the list holds the reference, so the
		// later assignments still show in the returned entry.
		extensions.add(obj);
		obj.clazz = DemoJsBridgePlugin.class;
		obj.id = "dingding_xy_video_jsbridge";
		obj.extensionPointId = "jsBridge";
		obj.containerId = "exclusiveSdk_jsBridge_manager";
		obj.slotId = "jsBridge";

		obj = new Extension();
		extensions.add(obj);
		obj.clazz = MainVideoBundle.class;
		obj.id = "com.obvovik.video.bundle.MainBundle";
		obj.extensionPointId = "getApplications";
		obj.containerId = "bundle_extensions";
		obj.slotId = "getApplications";

		return extensions;
	}

	@Override
	public List<EventHolder> getEventReceivers()
	{
		// No event receivers are declared, so an empty list is returned.
		List<EventHolder> eventHolders = new ArrayList<EventHolder>();

		return eventHolders;
	}

	@Override
	public List<JsApi> getDefinedJsApis()
	{
		List<JsApi> jsApis = new ArrayList<JsApi>();
		JsApi obj;
		obj = new JsApi("video.enterMeeting", false);
		jsApis.add(obj);
		obj = new JsApi("video.logout", false);
		jsApis.add(obj);
		obj = new JsApi("video.inCalling", false);
		jsApis.add(obj);
		obj = new JsApi("video.call", false);
		jsApis.add(obj);
		obj = new JsApi("video.login", false);
		jsApis.add(obj);
		obj = new JsApi("video.init", false);
		jsApis.add(obj);

		return jsApis;
	}
}
