/*
 * Holds video limits read from the attributes of one XML element; update overwrites the fields,
 * and toString formats them for logging.
 */
package com.belmevia.sdk.lib.remotecontrol;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCResolution;

import org.w3c.dom.Element;

public class RemoteControlData {
	public VideoSupport videoSupport = VideoSupport.None;
	
	public SCResolution videoMaxResolution = null;
	public SCResolution videoInitialResolution = null;	
	/**
	 * -1 means no limit was received. It keeps its previous value when the attribute is empty or
	 * not a number.
	 */
	public int videoMaxFramerate = -1;

	public boolean update(Element element){
		boolean result = false;
		if(element != null){
			try {
				// A missing attribute yields an empty string, and VideoSupport.create turns an
				// empty string into None.
				String sVideoSupport = element.getAttribute("videoSupport"); 
				String sVideoMaxResolution = element.getAttribute("videoMaxResolution"); 
				String sVideoInitialResolution = element.getAttribute("videoInitialResolution");
				String sVideoMaxFramerate = element.getAttribute("videoMaxFramerate");
				
				videoSupport = VideoSupport.create(sVideoSupport);
				videoMaxResolution = SCResolution.create(sVideoMaxResolution);
				videoInitialResolution = SCResolution.create(sVideoInitialResolution);
				// A separate try makes a bad frame rate affect only this field: "30" sets 30,
				// while "abc" keeps the old value and the method still returns true.
				try {
					if(!StringExtra.isNullOrEmpty(sVideoMaxFramerate)){
							videoMaxFramerate = Integer.parseInt(sVideoMaxFramerate);
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				// True means the three attribute-derived fields were reassigned without an
				// exception; the frame rate may still be unchanged.
				result = true;
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
	
	@Override
	public String toString(){
		return	"VideoSupport: " + videoSupport + 
				"; VideoMaxResolution: " + videoMaxResolution +  
				"; VideoInitialResolution: " + videoInitialResolution +
				"; VideoMaxFramerate: " + videoMaxFramerate;
	}
}
