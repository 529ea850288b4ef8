/*
 * Creates SCPickNumberController instances for a given view and view description, passing along
 * the request listener held by the base factory.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCPickNumberControllerFactory 
    extends SCBaseControllerFactory<IPickNumberController> {

    /**
     * Private, so outside callers must use the public constructor, which takes a request listener.
     */
    private SCPickNumberControllerFactory(SCActivityResultDispatcher resultDispatcher) {
        super(resultDispatcher);
    }



    public SCPickNumberControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener){
        super(resultDispatcher, requestListener);
    }

    @Override
    public IPickNumberController onCreateController(View v, SCViewDescription vd) {
        // Each call builds a new controller; if the listener is null, that controller later sends
        // only the event-bus notification.
        return new SCPickNumberController(v, vd, getRequestListener());
    }

}
