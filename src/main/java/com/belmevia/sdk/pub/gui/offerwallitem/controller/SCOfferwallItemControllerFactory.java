/*
 * Builds one SCOfferwallItemController per call for the adapter. The result dispatcher and the
 * optional request listener are handed to the base factory.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import android.view.View;

import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCOfferwallItemControllerFactory extends SCBaseListItemControllerFactory<IOffer, IOfferwallItemController>
        implements IOfferwallItemControllerFactory {

    /**
     * Variant that also passes a request listener to the base factory.
     */
    public SCOfferwallItemControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
        super(resultDispatcher, requestListener);
    }

    /**
     * Variant without a request listener.
     */
    public SCOfferwallItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
        super(resultDispatcher);
    }

    @Override
    public IOfferwallItemController onCreateController(View v, SCViewDescription vd, IOffer data) {
        return new SCOfferwallItemController(v, vd, data);
    }
}
