/*
 * Renders a list of offers, pairing each row view with its own item controller made by the
 * injected factory. The map ties each view to the controller now bound to it. When a row view is
 * recycled, the old controller is removed and destroyed before a new one is created, so a view
 * never has more than one live controller. Each new controller gets the view, the shared view
 * description and the offer. It is then started with the hosting activity and the factory's result
 * dispatcher.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemController;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;

import java.util.HashMap;
import java.util.Map;

public class SCOfferwallAdapter extends ArrayAdapter<IOffer> {

    // ///////////////////////////////////////////////////////////////////////////
    // members
    // ///////////////////////////////////////////////////////////////////////////
    private final Map<View, IOfferwallItemController> _controllers = new HashMap<View, IOfferwallItemController>();
    private final IOfferwallItemControllerFactory _controllerFactory;
    private final int _itemLayout;
    private final SCViewDescription _viewDescription;


    // ///////////////////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////////////////
    public SCOfferwallAdapter(final Activity context, int itemLayout, SCViewDescription viewDescription, IOfferwallItemControllerFactory controllerFactory) {
        // Resource 0 is passed because getView inflates _itemLayout itself; the offer list starts
        // empty and is filled through the ArrayAdapter add methods.
        super(context, 0);
        _itemLayout = itemLayout;
        _viewDescription = viewDescription;
        _controllerFactory = controllerFactory;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Public methods
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        IOffer item = getItem(position);

        if(v == null) {
            // A fresh view has no controller yet, so there is nothing to destroy; it is inflated
            // with no parent.
            v = LayoutInflater.from(getContext()).inflate(_itemLayout, null);
        } else {
            // A recycled view still has the controller of the offer it showed before; that
            // controller is destroyed so it stops acting on a view that now shows another offer.
            IOfferwallItemController m = _controllers.remove(v);
            if(m != null) {
                m.onDestroy();
            }
        }

        IOfferwallItemController m = _controllerFactory.onCreateController(v, _viewDescription, item);
        _controllers.put(v, m);
        // The cast holds because the constructor only accepts an Activity as its context.
        m.onCreate((Activity) getContext(), _controllerFactory.getResultDispatcher());

        return v;
    }
}
