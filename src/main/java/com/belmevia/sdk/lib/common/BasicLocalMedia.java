/*
 * Immutable ILocalMedia that returns the id, type, key, URI and thumbnail URI given to its
 * constructor; its text is always null because the only constructor sets it so.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.sdk.pub.util.StringPair;

public class BasicLocalMedia implements ILocalMedia {
	
	private final String _id;
	private final String _type;
	private final String _key;
	private final String _uri;
	private final String _thumbUri;
	private final String _text;
	
		
	public BasicLocalMedia(String id, String type, String key, String uri, String thumbUri) {
		super();
		this._id = id;
		this._type = type;
		this._key = key;
		this._uri = uri;
		this._thumbUri = thumbUri;
		this._text = null;
	}

	@Override
	public String getMediaId() {
		return _id;
	}
	
	@Override
	public StringPair getMediaTypeAndKey() {
		// Builds a new StringPair on every call, pairing the type with the key.
		return new StringPair(_type, _key);
	}

	@Override
	public String getMediaUri() {
		return _uri;
	}

	@Override
	public String getMediaThumbUri() {
		return _thumbUri;
	}

	@Override
	public String getMediaText() {
		return _text;
	}
}
