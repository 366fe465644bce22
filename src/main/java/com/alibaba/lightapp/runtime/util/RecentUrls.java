/*
 * Keeps the three most recent H5 URLs, inside-app IDs and Ding app IDs in shared static bounded
 * queues, and renders them as one JSON object of comma-joined strings. Every add method and
 * getRecentWebLinks return early when GrayUtil.isRecentUrlParamSupport() is false, so with that
 * switch off nothing is recorded and the read returns an empty string.
 */
package com.alibaba.lightapp.runtime.util;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.LinkedList;

public class RecentUrls {

	/**
	 * Written by the add methods and read by getRecentWebLinks; each queue holds at most three
	 * entries.
	 */
	static DiffLimitQueue<String> h5Urls = new DiffLimitQueue<>(3);
	static DiffLimitQueue<String> insideAppIds = new DiffLimitQueue<>(3);
	static DiffLimitQueue<String> dingAppIds = new DiffLimitQueue<>(3);

	public static String getRecentWebLinks() {

		if (!GrayUtil.isRecentUrlParamSupport()) {
			return "";
		}

		JSONObject jo = new JSONObject();

		// Each value is a plain string, not a JSON array: offering a, b, c in that order gives
		// "a,b,c", and an empty queue gives an empty string.
		jo.put("h5Urls", h5Urls.toArrayString());
		jo.put("insideAppIds", insideAppIds.toArrayString());
		jo.put("dingAppIds", dingAppIds.toArrayString());

		return jo.toJSONString();
	}

	public static void addRecentH5Url(String newUrl) {

		if (!GrayUtil.isRecentUrlParamSupport()) {
			return;
		}

		if (!TextUtils.isEmpty(newUrl)) {
			h5Urls.offer(newUrl);
		}

	}

	public static void addRecentInsideApp(App app) {

		if (!GrayUtil.isRecentUrlParamSupport()) {
			return;
		}

		if (app != null && !TextUtils.isEmpty(app.getAppId())) {
			insideAppIds.offer(app.getAppId());
		}
	}

	public static void addRecentDingApp(App app) {

		if (!GrayUtil.isRecentUrlParamSupport()) {
			return;
		}

		if (app != null && !TextUtils.isEmpty(app.getAppId())) {
			dingAppIds.offer(app.getAppId());
		}
	}

	/**
	 * FIFO queue capped at limit that skips an element equal to the one most recently added. Equal
	 * elements further back can still repeat, so offering a, b, a stores a, b, a.
	 */
	static class DiffLimitQueue<E> {

		private final LinkedList<E> queue = new LinkedList<E>();
		private final int limit;

		public DiffLimitQueue(int limit) {
			this.limit = limit;
		}

		public void offer(E e) {
			if (e == null) {
				return;
			}

			if (!queue.isEmpty() && e.equals(queue.getLast())) {
				return;
			}

			// Drops the oldest head before appending, so with limit 3 and a, b, c held, offering d
			// leaves b, c, d.
			if (queue.size() >= limit) {
				queue.poll();
			}

			queue.offer(e);
		}

		public E get(int index) {
			return queue.get(index);
		}

		public E getLast() {
			return queue.getLast();
		}

		public E getFirst() {
			return queue.getFirst();
		}

		public int getLimit() {
			return limit;

		}

		public int size() {
			return queue.size();
		}

		public String toArrayString() {

			StringBuilder sb = new StringBuilder();

			Iterator<E> itr = queue.iterator();

			while (itr.hasNext()) {
				E e = itr.next();
				sb.append(e);
				if (itr.hasNext()) {
					sb.append(",");
				}

			}

			return sb.toString();
		}
	}

}
