/*
 * Holds the three action views of a call row on top of whatever the base holder resolves; the
 * constructor looks each one up once through the view description, and the getters return the
 * stored views.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemCallViewHolder extends SCBoardListItemBaseViewHolder implements IBoardListItemCallViewHolder {

    /**
     * Slot indices come from nextVdIndex when this class initializes, which the language does
     * after its superclass, and the description's getView resolves each slot against the row view.
     */
    public static int VD_BUTTON_CALL = nextVdIndex();
    public static int VD_BUTTON_VIDEO = nextVdIndex();
    public static int VD_BUTTON_MESSAGE = nextVdIndex();

    public  SCBoardListItemCallViewHolder(View v, int[]... viewDescription) {
        this(v, new SCViewDescription(viewDescription));
    }

    public  SCBoardListItemCallViewHolder(View v, SCViewDescription d) {
        super(v, d);
        _buttonCall = d.getView(v, VD_BUTTON_CALL);
        _buttonVideo = d.getView(v, VD_BUTTON_VIDEO);
        _buttonMessage = d.getView(v, VD_BUTTON_MESSAGE);
    }



    @Override
    public View getButtonCall() {
        return _buttonCall;
    }


    @Override
    public View getButtonVideo() {
        return _buttonVideo;
    }

    @Override
    public View getButtonMessage() {
        return _buttonMessage;
    }

    public View _buttonCall;
    public View _buttonVideo;
    public View _buttonMessage;
}
