/*
 * Controls a single offerwall row. It gives its picture-list base class the offer-specific
 * decorator and view holder, and it handles taps on the row's main view. On a tap it logs the
 * offer and records an analytics event tagged with the offer's provider name. It then asks the
 * offer to run its own action in the controller's context.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.offerwallitem.decorator.SCOfferwallItemDecorator;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

public class SCOfferwallItemController extends SCBasePictureListItemController<IOffer, IOfferwallItemViewHolder> implements IOfferwallItemController {

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    protected IDecorator onCreateDecorator() {
        // The decorator fills this row's view holder widgets from the offer; see
        // SCOfferwallItemDecorator.
        return new SCOfferwallItemDecorator();
    }

    public SCOfferwallItemController(View view, SCViewDescription viewDescription, IOffer data) {
        super(view, viewDescription, data);
    }

    @Override
    public void onMainViewClick(View v) {
        IOffer data = getData();
        Ln.d("fc_tmp", "DefaultOfferwallItemMediator.onMainViewClick() - data: %s", data);
        // With no bound offer, a tap does nothing beyond the debug log.
        if(data != null) {
            // The event is sent before the offer's action runs, and it carries the provider name
            // looked up with the false flag.
            Flurry.onEvent(FlurryEventType.OfferWallClicked, "Provider", data.getOfferProviderName(false));
            data.onPerformAction(getContext());
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Inherited methods
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    protected IOfferwallItemViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
        // The holder resolves its widgets through the view description, so the description must
        // cover every index the holder uses.
        return new SCOfferwallItemViewHolder(v, vd);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Protected methods
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onBindViewHolder(IOfferwallItemViewHolder vh) {
        // Adds nothing to the base binding.
        super.onBindViewHolder(vh);
    }

}
