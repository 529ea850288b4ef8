package com.belmevia.sdk.pub.gui.boardlistitem.controller;

/**
 * Controller of a text board row.
 */
public interface IBoardListItemTextController extends IBoardListItemBaseController<IBoardListItemTextViewHolder> {
}
