/*
 * Reacts to a tap on a list row by reporting the chosen number two ways. If a request listener is
 * present, it receives a number-picked event followed by a finish event. Then, in every case, a
 * pick event carrying this controller's tag, the number and the name is posted on the default
 * event bus. Rows are inflated from sc_picknumber_listitem and wrapped in SCPickNumberViewHolder.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.eventbus.events.SCPickNumberEvent;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.events.SCNumberPickedEvent;
import com.belmevia.sdk.pub.gui.picknumber.controller.core.SCBasePickNumberController;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

public class SCPickNumberController 
    extends SCBasePickNumberController<IPickNumberViewHolder>
    implements IPickNumberController {

    public SCPickNumberController(View view, SCViewDescription viewDescription, 
            IControllerRequestListener requestListener) {
        super(view, viewDescription, requestListener);
    }
    
    @Override
    protected void onItemClicked(View view, int pos, String number, String name) {
        Ln.d("fc_tmp", "DefaultPickNumberMediator.onItemClicked() - %s / %s / %s", number, name, getRequestListener());
        // The listener is optional; without one, only the bus event is sent and no finish event is
        // raised.
        if(getRequestListener() != null){
            getRequestListener().onControllerEvent(new SCNumberPickedEvent(number));
            // The number event is sent first, so the listener has the result before it is told to
            // finish.
            getRequestListener().onControllerEvent(new SCFinishEvent());
        }
        
        // Posted whether or not a listener exists, tagged so subscribers can match the event to
        // the controller that sent it.
        EventBus.getDefault().post(new SCPickNumberEvent(this.getTag(), number, name));
        
    }

    @Override
    protected int getListItemLayout() {
        return R.layout.sc_picknumber_listitem;
    }

    @Override
    protected IPickNumberViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
        return new SCPickNumberViewHolder(v, vd);
    }

    @Override
    protected void onBindViewHolder(IPickNumberViewHolder vh) {
        // Adds nothing to the base class binding.
        super.onBindViewHolder(vh);
    }



}
