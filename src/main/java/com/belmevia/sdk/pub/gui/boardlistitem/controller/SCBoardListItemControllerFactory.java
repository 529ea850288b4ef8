/*
 * Builds the controller for one board list row: onCreateController reads the row type from the
 * event data's manager and hands it to create, which checks its arguments and switches to one
 * protected onCreate hook per type. Each hook constructs the matching concrete controller with the
 * same view, description and data, so a subclass can swap a single item kind by overriding only
 * its hook. The two constructors just pass the result dispatcher, and optionally a request
 * listener, on to the base factory.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemControllerFactory extends SCBaseListItemControllerFactory<SCBoardEventData, IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder>> implements IBoardListItemControllerFactory {

    public  SCBoardListItemControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
        super(resultDispatcher, requestListener);
    }

    public  SCBoardListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
        super(resultDispatcher);
    }

    @Override
    public IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> create(
            SCBoardListItemType type, View v, SCViewDescription vd,
            SCBoardEventData data) {
        // Any null argument rejects the call with IllegalArgumentException before a controller is
        // built.
        if (type == null || v == null || vd == null || data == null) {
            throw new IllegalArgumentException();
        }
        IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> controller;
        switch(type) {
            case Call:
                controller = onCreateCallItemController(v, vd, data);
                break;
            case Text:
                controller = onCreateTextItemController(v, vd, data);
                break;
            case Image:
                controller = onCreateImageItemController(v, vd, data);
                break;
            case Audio:
                controller = onCreateAudioItemController(v, vd, data);
                break;
            case Video:
                controller = onCreateVideoItemController(v, vd, data);
                break;
            case Location:
                controller = onCreateLocationItemController(v, vd, data);
                break;
            case Friend:
                controller = onCreateFriendItemController(v, vd, data);
                break;
            case File:
                controller = onCreatFileItemController(v, vd, data);
                break;
            // Every current SCBoardListItemType constant has a case, so this branch fires only for
            // a constant added without one.
            default:
                throw new IllegalStateException("Unhandled item type: " + type);
        }

        return controller;
    }

    /**
     * The hooks return narrower interfaces such as IBoardListItemTextController; the assignments
     * in create need them to fit the switch's base controller variable.
     */
    protected IBoardListItemTextController onCreateTextItemController(View v, SCViewDescription vd, SCBoardEventData data) {
        return new SCBoardListItemTextController(v, vd, data);
    }

    protected IBoardListItemCallController onCreateCallItemController(View v, SCViewDescription vd, SCBoardEventData data) {
        return new SCBoardListItemCallController(v, vd, data);
    }

    /**
     * The image, audio, video, location, friend and file hooks all return the rich controller
     * interface.
     */
    protected IBoardListItemRichController onCreateImageItemController(View v, SCViewDescription vd, SCBoardEventData data) {
        return new SCBoardListItemImageController(v, vd, data);
    }

    protected IBoardListItemRichController onCreateAudioItemController(View v, SCViewDescription vd, SCBoardEventData data) {
        return new SCBoardListItemAudioController(v, vd, data);
    }

    protected IBoardListItemRichController onCreateVideoItemController(View v, SCViewDescription vd, SCBoardEventData data) {
        return new SCBoardListItemVideoController(v, vd, data);
    }

    protected IBoardListItemRichController onCreateLocationItemController(View v, SCViewDescription vd, SCBoardEventData data) {
        return new SCBoardListItemLocationController(v, vd, data);
    }

    protected IBoardListItemRichController onCreateFriendItemController(View v, SCViewDescription vd, SCBoardEventData data) {
        return new SCBoardListItemFriendController(v, vd, data);
    }

    protected IBoardListItemRichController onCreatFileItemController(View v, SCViewDescription vd, SCBoardEventData data) {
        return new SCBoardListItemFileController(v, vd, data);
    }

    @Override
    public IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> onCreateController(View v,
            SCViewDescription vd, SCBoardEventData data) {
        // data is dereferenced here before create's checks, so a null data raises
        // NullPointerException instead of IllegalArgumentException; a null type from the manager
        // reaches create and is rejected there.
        final SCBoardListItemType type = data.getManager().getBoardListItemType();
        return create(type, v, vd, data);
    }
}
