/*
 * Supplies dialpad controllers through SCBaseFactory. It pairs a controller factory with the
 * dialpad view description taken from C2CallSdk.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class DialpadFactory extends SCBaseFactory<IDialpadController> {
    public DialpadFactory() {
        // The no-argument form uses an SCDialpadControllerFactory built with null.
        this(new SCDialpadControllerFactory(null));
    }
    
    public DialpadFactory(IDialpadControllerFactory controllerFactory) {
        super(controllerFactory);
    }

    /**
     * No extra setup is done on created controllers.
     */
    @Override
    protected void onInitController(IDialpadController controller) {

    }

    @Override
    protected SCViewDescription onCreateViewDescription() {
        return C2CallSdk.instance().getVD().dialpad();
    }

}
