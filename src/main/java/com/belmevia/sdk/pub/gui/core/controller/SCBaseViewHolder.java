/*
 * Root of the view holders: keeps the view description and hands out keys from one static counter
 * shared by every subclass, starting at 1.
 */
package com.belmevia.sdk.pub.gui.core.controller;

public class SCBaseViewHolder  implements IViewHolder {
	private static int __vdIndex = 1;
	private final SCViewDescription _viewDescription;
	
	protected static int nextVdIndex(){
		return __vdIndex++;
	}
	
	public SCBaseViewHolder(SCViewDescription vd){
		_viewDescription = vd;
	}

	@Override
	public SCViewDescription getViewDescription() {
		return _viewDescription;
	}
	
}
