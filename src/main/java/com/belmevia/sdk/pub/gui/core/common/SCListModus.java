package com.belmevia.sdk.pub.gui.core.common;

/**
 * Mode of a list: plain, selecting rows, or deleting rows.
 */
public enum SCListModus {
	Normal,
	Select,
	Delete
}
