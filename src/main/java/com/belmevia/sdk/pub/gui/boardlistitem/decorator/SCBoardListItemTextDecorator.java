/*
 * Fills a board list row for a plain text message. After the base decoration, onDecorateText
 * writes the text from getMessageText into the text view and colors it with getTextColor. Both of
 * these are public or protected, so subclasses can override them to change the text or the color.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemTextController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemTextViewHolder;

public class SCBoardListItemTextDecorator extends SCBoardListItemBaseDecorator<IBoardListItemTextController, IBoardListItemTextViewHolder> 
						implements IBoardListItemBaseDecorator<IBoardListItemTextController, IBoardListItemTextViewHolder>{

	public SCBoardListItemTextDecorator() {
		super(true, false);
	}
	
	@Override
	public void decorate(final IBoardListItemTextController controller){
		super.decorate(controller);
		
		// Without controller, data and view holder, only an error is logged; exceptions while
		// setting text are printed.
		if(controller != null && controller.getData() != null && controller.getViewHolder() != null){
			try{
				onDecorateText(controller);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		else{
			Ln.e("fc_error", "* * * Error: BoardListItemTextDecorator.decorate() - invalid data: %s", controller);
		}
	}
	
	public void onDecorateText(final IBoardListItemTextController m){
		final TextView tv = (TextView)m.getViewHolder().getTextView();
		if(tv == null){
			Ln.d("fc_error", "* * * Warning - BoardListItemTextDecorator.decorateText() - TextView not defined!");
		}
		else{
			final String text = getMessageText(m);
			tv.setText(text);
			int color = getTextColor(m);
			tv.setTextColor(color);
		}
	}
	
	/**
	 * Defaults to the manager's display text unchanged.
	 */
	protected String getMessageText(IBoardListItemTextController m){
		return m.getData().getManager().getDisplayText();
	}
	
	public int getTextColor(IBoardListItemTextController m){
		// Incoming events use the incoming color resource; every other event type uses the
		// outgoing one.
		if(m.getData().getManager().getEventType().isIncoming())
			return m.getContext().getResources().getColor(R.color.sc_board_incoming_text);
		else{
			return m.getContext().getResources().getColor(R.color.sc_board_outgoing_text);
		}
	}

}
