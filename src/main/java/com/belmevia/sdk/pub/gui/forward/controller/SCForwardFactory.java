/*
 * Pairs a call-forward controller factory with the forward-calls view description, and can seed
 * each new controller with an existing forward setting.
 */
package com.belmevia.sdk.pub.gui.forward.controller;

import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForwardFactory extends SCBaseFactory<IForwardController> {

    private final SCCallForward _data;

    public SCForwardFactory(final SCCallForward data) {
        // Uses a controller factory built with a null result dispatcher.
        this(new SCForwardControllerFactory(null), data);
    }

    public SCForwardFactory(
            final IForwardControlllerFactory factory,
            final SCCallForward data) {
        super(factory);
        _data = data;
    }

    @Override
    protected void onInitController(IForwardController controller) {
        // A null forward leaves the controller's empty default in place, so no decorate pass runs
        // from setData.
        if (_data != null) {
            controller.setData(_data);
        }
    }

    @Override
    protected SCViewDescription onCreateViewDescription() {
        // The view description comes from the SDK instance's forwardCalls entry.
        return C2CallSdk.instance().getVD().forwardCalls();
    }

}
