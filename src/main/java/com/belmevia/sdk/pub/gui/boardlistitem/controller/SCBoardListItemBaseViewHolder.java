/*
 * Holds the views of one board list row, looked up once in the constructor from an
 * SCViewDescription by the VD_ slot indices and then only returned by the getters. The picture
 * views are handled by SCBasePictureViewHolder.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemBaseViewHolder
        extends SCBasePictureViewHolder implements IBoardListItemBaseViewHolder {

    /**
     * Each slot index is taken from nextVdIndex during class initialisation, in declaration order;
     * a layout's view description maps these slots to its views.
     */
    public final static int VD_MAIN = nextVdIndex();
    public final static int VD_HEADER = nextVdIndex();
    public final static int VD_FOOTER = nextVdIndex();
    public final static int VD_STATUS = nextVdIndex();
    public final static int VD_TIME = nextVdIndex();
    public final static int VD_HEADER_EXTRA = nextVdIndex();

    private final View _mainView;
    private final TextView _textHeader;
    private final TextView _textHeaderExtra;
    private final TextView _textTime;
    private final TextView _textFooter;
    private final ImageView _iconStatus;

    /**
     * Wraps the raw description arrays in an SCViewDescription and delegates to the main
     * constructor.
     */
    public SCBoardListItemBaseViewHolder(View v, int[]... viewDescription) {
        this(v, new SCViewDescription(viewDescription));
    }

    public SCBoardListItemBaseViewHolder(View v, SCViewDescription d) {
        super(v, d);
        _mainView = d.getView(v, VD_MAIN);
        // A slot that maps to a view of another type throws ClassCastException here, during
        // construction; a null from getView casts without error, and the matching getter then
        // returns null.
        _textHeader = (TextView) d.getView(v, VD_HEADER);
        _textHeaderExtra = (TextView) d.getView(v, VD_HEADER_EXTRA);
        _textTime = (TextView) d.getView(v, VD_TIME);
        _textFooter = (TextView) d.getView(v, VD_FOOTER);
        _iconStatus = (ImageView)d.getView(v, VD_STATUS);
    }

    @Override
    public View getMainView() {
        return _mainView;
    }

    @Override
    public TextView getItemHeaderView() {
        return _textHeader;
    }

    @Override
    public TextView getItemFooterView() {
        return _textFooter;
    }

    @Override
    public ImageView getItemStatusIcon() {
        return _iconStatus;
    }

    @Override
    public TextView getItemTime() {
        return _textTime;
    }

    @Override
    public TextView getItemHeaderExtraView() {
        return _textHeaderExtra;
    }

}
