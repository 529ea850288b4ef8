/*
 * Looks up and keeps the widgets of one offerwall row. Each widget is found through the view
 * description using a static index. The indexes are computed by nextVdIndex during class
 * initialization, in declaration order. A view description used with this holder must map each
 * index to a view in the row layout. The decorator reads the widgets through the getters.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCOfferwallItemViewHolder extends SCBasePictureViewHolder implements IOfferwallItemViewHolder {

    // ///////////////////////////////////////////////////////////////////////////
    // static members
    // ///////////////////////////////////////////////////////////////////////////
    public static final int VD_MAIN = nextVdIndex();

    public static final int VD_TEXT_NAME = nextVdIndex();
    public static final int VD_TEXT_DESCRIPTION = nextVdIndex();
    public static final int VD_TEXT_REWARD = nextVdIndex();
    public static final int VD_TEXT_FREE = nextVdIndex();
    public static final int VD_IMAGE_TYPE = nextVdIndex();
    public static final int VD_TEXT_ACRONYM = nextVdIndex();

    // ///////////////////////////////////////////////////////////////////////////
    // members
    // ///////////////////////////////////////////////////////////////////////////
    private final View _viewMain;

    private final TextView _textName;
    private final TextView _textDescription;
    private final TextView _textReward;
    private final TextView _textFree;
    private final ImageView _imageType;
    private final TextView _textAcronym;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////////////////

    public SCOfferwallItemViewHolder(View v, SCViewDescription vd) {
        super(v, vd);

        // The main view is kept uncast, so any View type can serve as the tap target.
        _viewMain = vd.getView(v, VD_MAIN);
        // These casts throw ClassCastException if the view description maps an index to a view of
        // another type.
        _textName = (TextView) vd.getView(v, VD_TEXT_NAME);
        _textDescription = (TextView) vd.getView(v, VD_TEXT_DESCRIPTION);
        _textReward = (TextView) vd.getView(v, VD_TEXT_REWARD);
        _textFree= (TextView) vd.getView(v, VD_TEXT_FREE);
        _imageType = (ImageView) vd.getView(v, VD_IMAGE_TYPE);
        _textAcronym = (TextView) vd.getView(v, VD_TEXT_ACRONYM);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Inherited methods
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public TextView getItemTextName() {
        return _textName;
    }

    @Override
    public TextView getItemTextDescription() {
        return _textDescription;
    }

    @Override
    public TextView getItemTextReward() {
        return _textReward;
    }

    @Override
    public TextView getItemTextFree() {
        return _textFree;
    }

    @Override
    public ImageView getItemImageType() {
        // The decorator checks this for null before setting the type icon.
        return _imageType;
    }

    @Override
    public TextView getItemAcronym() {
        return _textAcronym;
    }

    @Override
    public View getMainView() {
        return _viewMain;
    }
}
