package com.belmevia.sdk.lib.common;

import org.w3c.dom.Element;

/**
 * One video stream of a group call: its SSRC and the member (user id, name) who sends it.
 */
public class GroupCallStreamInfo {

	public final long ssrc;
	public final String userid;
	public final String name;

	public GroupCallStreamInfo(long ssrc, String userid, String name) {
		this.ssrc = ssrc;
		this.userid = userid;
		this.name = name;
	}

	/**
	 * Reads a VStream element: the attributes (or child elements) ssrc, userid and name. Null when
	 * there is no valid ssrc.
	 */
	public static GroupCallStreamInfo create(Element element) {
		if (element == null) {
			return null;
		}
		try {
			long ssrc = Long.parseLong(read(element, "ssrc").trim());
			return new GroupCallStreamInfo(ssrc, read(element, "userid"), read(element, "name"));
		} catch (Exception e) {
			return null;
		}
	}

	private static String read(Element element, String name) {
		if (element.hasAttribute(name)) {
			return element.getAttribute(name);
		}
		Element child = com.belmevia.sdk.lib.util.extra.XmlExtra.getFirstChildByName(element, name);
		return child == null ? null : child.getTextContent();
	}

	@Override
	public String toString() {
		return "GroupCallStreamInfo [ssrc=" + ssrc + ", userid=" + userid + ", name=" + name + "]";
	}
}
