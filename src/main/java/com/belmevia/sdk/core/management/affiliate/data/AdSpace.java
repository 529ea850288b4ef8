package com.belmevia.sdk.core.management.affiliate.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Every attribute is optional. An absent one leaves the Java default: 0 for rates, false for
 * flags, null for strings. Lookups by AdSpaceId compare against Name.
 */
@Root (name="AdSpace", strict = false)
public class AdSpace {
	
	@Attribute(name="Name", required = false)	
	private String _name;
	
	@Attribute(name="EventRate", required = false)
	private int _eventRate;
	
	@Attribute(name="Handler", required = false)
	private String _handler;
	
	@Attribute(name="RefreshRate", required = false)
	private int _refreshRate;

	@Attribute(name="Show", required = false)
	private boolean _show;

	// The ShowOnFirstEvent attribute maps to this field, and its accessors keep the showFristEvent
	// spelling.
	@Attribute(name="ShowOnFirstEvent", required = false)
	private boolean _showFristEvent;
	
	@Attribute(name="Type", required = false)
	private String _type;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return _name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this._name = name;
	}
	/**
	 * @return the eventRate
	 */
	public int getEventRate() {
		return _eventRate;
	}
	/**
	 * @param eventRate the eventRate to set
	 */
	public void setEventRate(int eventRate) {
		this._eventRate = eventRate;
	}
	/**
	 * @return the handler
	 */
	public String getHandler() {
		return _handler;
	}
	/**
	 * @param handler the handler to set
	 */
	public void setHandler(String handler) {
		this._handler = handler;
	}
	/**
	 * @return the refreshRate
	 */
	public int getRefreshRate() {
		return _refreshRate;
	}
	/**
	 * @param refreshRate the refreshRate to set
	 */
	public void setRefreshRate(int refreshRate) {
		this._refreshRate = refreshRate;
	}
	/**
	 * @return the show
	 */
	public boolean isShow() {
		return _show;
	}
	/**
	 * @param show the show to set
	 */
	public void setShow(boolean show) {
		this._show = show;
	}
	/**
	 * @return the showFristEvent
	 */
	public boolean isShowFristEvent() {
		return _showFristEvent;
	}
	/**
	 * @param showFristEvent the showFristEvent to set
	 */
	public void setShowFristEvent(boolean showFristEvent) {
		this._showFristEvent = showFristEvent;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return _type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this._type = type;
	}
	

}
