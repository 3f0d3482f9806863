/*
 * Device-registration extra data that stores its push id in its own field and sends the inherited
 * gcmId accessors to that field. Each accessor locks the instance, as in GcmExtraData.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

public class BaiduPushExtraData extends GcmExtraData {
	private String baiduPushId;

	public BaiduPushExtraData() {
		super();
	}

	protected BaiduPushExtraData(BaiduPushExtraData another) {
		super(another);
		// The parent copy constructor copies the parent fields; only the subclass id is copied
		// here.
		this.baiduPushId = another.baiduPushId;
	}

	/**
	 * Reads baiduPushId, not the parent's gcmId field.
	 */
	@Override
	@Deprecated
	public synchronized String getGcmId() {
		return getBaiduPushId();
	}

	@Override
	@Deprecated
	public synchronized void setGcmId(String gcmId) {
		setBaiduPushId(gcmId);
	}

	public synchronized String getBaiduPushId() {
		return baiduPushId;
	}

	public synchronized void setBaiduPushId(String gcmId) {
		this.baiduPushId = gcmId;
	}

	/**
	 * Joins the two parts with a comma, e.g. "abc" and 42 give "abc,42".
	 */
	public static String ChannelIdAndUserIdToId(String channelId, long userId) {
		return channelId + "," + String.valueOf(userId);
	}

	/**
	 * Returns the subclass type, so the push id is kept in the copy.
	 */
	public synchronized BaiduPushExtraData newCopy() {
		return new BaiduPushExtraData(this);
	}
}
