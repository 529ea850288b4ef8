/*
 * Carries the state of one file transfer, either a download or an upload, as an event whose source
 * is always APP, and can publish itself with post(). The three constructors chain into the widest
 * one, so an omitted progress becomes -1 and an omitted tag becomes null. Every field except the
 * transfer type has a setter, so one instance can be updated and posted again as the transfer
 * moves on.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.SCDownloadState;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

public class SCBaseTransferEvent extends SCBaseEvent {

	/**
	 * Direction of the transfer, fixed at construction because _transferType has no setter.
	 */
	public enum TransferType {
		Download, Upload
	}

	private String _key;
	private String _path;
	private SCDownloadState _state;
	/**
	 * Progress as given by the caller, or -1 when a constructor without a progress argument was
	 * used.
	 */
	private int _progress;
	private SCDownloadType _downloadType;
	private TransferType _transferType;
	/**
	 * Caller-supplied object carried with the event, left null unless passed in or set later.
	 */
	private Object _tag;


	public SCBaseTransferEvent(TransferType transferType, String key, SCDownloadType type, String path, SCDownloadState state) {
		this(transferType, key, type, path, state, -1);
	}

	public SCBaseTransferEvent(TransferType transferType, String key, SCDownloadType type, String path, SCDownloadState state,
	                           int progress) {
		this(transferType, key, type, path, state, progress, null);
	}

	public SCBaseTransferEvent(TransferType transferType, String key, SCDownloadType type, String path, SCDownloadState state,
	                           int progress, Object tag) {
		super(SCEventSource.APP);
		_key = key;
		_path = path;
		_state = state;
		_progress = progress;
		_downloadType = type;
		_transferType = transferType;
		_tag = tag;
	}

	/**
	 * Hands this instance to the default bus instance returned by EventBus.getDefault(); delivery
	 * to subscribers is left to the bus.
	 */
	public void post() {
		EventBus.getDefault().post(this);
	}


	/**
	 * @return the transferType
	 */
	public TransferType getTransferType() {
		return _transferType;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return _key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this._key = key;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return _path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this._path = path;
	}

	/**
	 * @return the state
	 */
	public SCDownloadState getState() {
		return _state;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(SCDownloadState state) {
		this._state = state;
	}

	/**
	 * @return the progress
	 */
	public int getProgress() {
		return _progress;
	}

	/**
	 * @param progress
	 *            the progress to set
	 */
	public void setProgress(int progress) {
		this._progress = progress;
	}

	public SCDownloadType getDownloadType() {
		return _downloadType;
	}

	public void setDownloadType(SCDownloadType downloadType) {
		this._downloadType = downloadType;
	}

	public Object getTag() {
		return _tag;
	}

	public void setTag(Object tag) {
		this._tag = tag;
	}


	@Override
	public String toString() {
		// Built from the runtime class name, so download and upload events print under their own
		// names; the transfer type and the tag are not included.
		final StringBuffer sb = new StringBuffer(this.getClass().getCanonicalName() + "{");
		sb.append("_key='").append(_key).append('\'');
		sb.append(", _path='").append(_path).append('\'');
		sb.append(", _state=").append(_state);
		sb.append(", _progress=").append(_progress);
		sb.append(", _downloadType=").append(_downloadType);
		sb.append('}');
		return sb.toString();
	}
}
