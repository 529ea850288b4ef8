/*
 * Draws board rows for calls by running the base decoration and then setting a call icon on the
 * header. The icon shows a missed call when a missed-call entry exists for the event; otherwise it
 * shows the call direction.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.db.datamanager.SCMissedCallLookupManager;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemCallController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemCallViewHolder;

public class SCBoardListItemCallDecorator 
	extends SCBoardListItemBaseDecorator<IBoardListItemCallController, IBoardListItemCallViewHolder>
	implements IBoardListItemCallDecorator {

	public SCBoardListItemCallDecorator () {
		// Call rows show the header and hide the footer.
		super(true, false);
	}
	
	@Override
	public void decorate(IBoardListItemCallController controller){
		
		// The base step logs and returns on invalid input, so the check below repeats that test
		// and also requires a view holder.
		super.decorate(controller);
		
		if(controller != null && controller.getData() != null && controller.getViewHolder() != null){
			onDecorateCallIcon(controller);
		}else{
			Ln.e("fc_tmp", "* * * Warning - BoardListItemCallDecorator.decorate() -- Invalid data!");
		}
	}
		
	@Override
	public void onDecorateCallIcon(IBoardListItemCallController controller){
		
		// A missed-call entry takes precedence over direction. Otherwise CallOut gets the outgoing
		// icon and any other type gets the incoming one.
		boolean existsMissedCallEntry = SCMissedCallLookupManager.isMissed(controller.getData().getId());
				
		int event = 0; 
		
		if(existsMissedCallEntry){	
			event = R.drawable.ic_sc_call_histroy_icon_missedcall_src;
		}else if(controller.getData().getManager().getEventType() == SCBoardEventType.CallOut){
			event = R.drawable.ic_sc_call_histroy_icon_callout_online_src;		
		}else{
			event = R.drawable.ic_sc_call_histroy_icon_callin_online_src;
		}
		
		// The icon goes on the left of the header, after the base step cleared its compound
		// drawables, so it is not wiped.
		controller.getViewHolder().getItemHeaderView().setCompoundDrawablesWithIntrinsicBounds(event, 0, 0, 0);
	}
}
