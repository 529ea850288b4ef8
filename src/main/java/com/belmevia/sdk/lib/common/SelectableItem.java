package com.belmevia.sdk.lib.common;

/**
 * Base of list items that the user can select.
 */
public abstract class SelectableItem {

	private boolean _selected;

	public boolean isSelected() {
		return _selected;
	}

	public void setSelected(boolean selected) {
		_selected = selected;
	}
}
