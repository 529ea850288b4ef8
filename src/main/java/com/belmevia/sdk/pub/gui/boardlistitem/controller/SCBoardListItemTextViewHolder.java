/*
 * Row holder that adds the message TextView to the base holder's views, resolved from the
 * VD_MESSAGE slot; the array constructor wraps the array in an SCViewDescription first.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemTextViewHolder extends SCBoardListItemBaseViewHolder implements IBoardListItemTextViewHolder {

	public static int VD_MESSAGE = nextVdIndex();
	
	public  SCBoardListItemTextViewHolder(View v, int[][] viewDescription) {
		this(v, new SCViewDescription(viewDescription));
	}

	public  SCBoardListItemTextViewHolder(View v, SCViewDescription d) {
		super(v, d);
		_textMessage = (TextView)d.getView(v, VD_MESSAGE);
	}
	

	
	@Override
	public TextView getTextView(){
		return _textMessage;
	}
	
	
	public TextView _textMessage;

}
