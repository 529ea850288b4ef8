/*
 * Creates SCForwardController instances for the shared controller-factory machinery, passing the
 * view and view description through unchanged while the base factory keeps the result dispatcher.
 */
package com.belmevia.sdk.pub.gui.forward.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForwardControllerFactory extends
        SCBaseControllerFactory<IForwardController> implements IForwardControlllerFactory {

    public SCForwardControllerFactory(
            final SCActivityResultDispatcher resultDispatcher) {
        super(resultDispatcher);

    }

    @Override
    public IForwardController onCreateController(final View view,
                                                 final SCViewDescription viewDescription) {
        // Each call builds a new controller, which starts with the default decorator and an empty
        // SCCallForward.
        return new SCForwardController(view, viewDescription);
    }
}
