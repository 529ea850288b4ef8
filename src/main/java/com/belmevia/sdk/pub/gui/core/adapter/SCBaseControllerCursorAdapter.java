/*
 * Cursor-backed counterpart of the controller array adapter: each row view is paired with a
 * controller created when the view is first made and refilled from the cursor row on every bind.
 * newItemView builds the item with onCreateData, inflates the layout and registers a controller
 * keyed by the view. bindItemView builds the item again from the current cursor position, resets
 * the controller with it, and then applies flags, the onUpdateView hook and a new decorator.
 * Unlike the array version, controllers here get no list item type. Subclasses must turn a cursor
 * row into an item and supply the decorator.
 */
package com.belmevia.sdk.pub.gui.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.controlfoundation.adapters.SCSectionCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

import java.util.HashMap;
import java.util.Map;

public abstract class SCBaseControllerCursorAdapter<T, M extends IListItemController<T, ? extends IListItemViewHolder>, F extends IListItemControllerFactory<T, M>, D  extends IDecorator<M>> extends SCSectionCursorAdapter {

	public SCBaseControllerCursorAdapter(Context context, Cursor c, int itemLayout, int headerLayout, int headerLayoutTitleId, String sortColName,
	        F controllerFactory, SCViewDescription vd, int flags) {
		// Header layout and title id go to the section base class; the item layout is kept here
		// for onInflateView.
		super(context, c, headerLayout, headerLayoutTitleId);
		this._itemLayout = itemLayout;
		this._flags = flags;
		this._viewDesription = vd;
		this._controllerFactory = controllerFactory;
		Ln.d("fc_tmp", "SCBaseControllerCursorAdapter.<init> - cursor count: %d", c != null ? c.getCount() : -1);
	}
	
	public SCBaseControllerCursorAdapter(Context context, Cursor c, int itemLayout, String sortColName,
	        F controllerFactory, SCViewDescription vd, int flags) {
		// Falls back to the SDK's standard header layout and title id.
		this(context, c, itemLayout, R.layout.sc_std_list_header, R.id.list_header_title, sortColName, controllerFactory, vd, flags);
		Ln.d("fc_tmp", "SCBaseControllerCursorAdapter.<init> - cursor count: %d", c != null ? c.getCount() : -1);
	}

	public SCBaseControllerCursorAdapter(Context context, Cursor c, int itemLayout, String sortColName,
	        F controllerFactory, int flags) {
		this(context, c, itemLayout, sortColName, controllerFactory, null, flags);
	}
	
	protected SCViewDescription onCreateViewDescription(T data){
		return _viewDesription;
	}

	/**
	 * Called for each new view and each bind with the cursor positioned at the row; a null result
	 * makes updateView skip decoration after the controller has already been reset and given the
	 * null data.
	 */
	protected abstract T onCreateData(Cursor cursor);

	@Override
	public View newItemView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		T data = onCreateData(cursor);
		View v = onInflateView(li, cursor, data, parent);
		
		// The controller is created with the item read at creation time; rows later shown in this
		// view reach it through bindItemView.
		onNewController(context, v, cursor, data);
		return v;
	}

	protected View onInflateView(LayoutInflater inflater, Cursor cursor,  T data, ViewGroup parent){
		return inflater.inflate(_itemLayout, null);
	}
	
	@Override
	public void bindItemView(View view, Context context, Cursor cursor) {
		T data = onCreateData(cursor);
		updateMediator(context, view, cursor, data);
		updateView(view, data);
	}
	
	private void updateMediator(Context context, View view, Cursor cursor, T data){
		if (_controllerFactory != null) {
			M controller = (M) _controllers.get(view);
			if (controller != null) {
				// Reset before setData so values from the previously bound row do not carry over.
				controller.reset();
				controller.setData(data, false);
			}
		}
	}
	
	protected M onNewController(Context context, View view, Cursor cursor, T data){
		M controller = null;
		if (_controllerFactory == null) {
			Ln.e("fc_error",
			        "* * * Warning: JoinedContactCursorAdapter.onNewMediator() - invalid data!");
		} else {
			SCViewDescription vd = onCreateViewDescription(data);
			controller = _controllerFactory.onCreateController(view, vd, data);
			// Requires an Activity context; any other context makes this cast throw.
			controller.onCreate((Activity) context, _controllerFactory.getResultDispatcher());
			_controllers.put(view, controller);
			// Registering the controller as attach-state listener lets it know when the row view
			// is attached to or detached from a window.
			view.addOnAttachStateChangeListener(controller);
		}
		
		return controller;
	}
	
	protected void onUpdateView(M mediator, View v, T data){
    	return;
    }
	
	private void updateView(View view, T data) {
		if (data == null) {
			Ln.e("fc_error",
			        "* * * Warning: JoinedContactCursorAdapter.updateView() - data is null!");
			return;
		}

		try {
			if (_controllerFactory != null) {
				M controller = (M) _controllers.get(view);

				if (controller == null) {
					Ln.d("fc_error",
					        "* * * Warning: SCBaseControllerCursorAdapter.updateView() - No (controller) found for this view: %s",
					        view);
				} else {
					controller.setFlags(_flags);
					onUpdateView(controller, view, data);
					controller.setDecorator(onCreateDecorator(controller), true);
				}
			}

		} catch (Exception e) {
			// Exceptions are printed and swallowed so one bad row does not break binding of the
			// list.
			e.printStackTrace();
		}
	}

	protected abstract D onCreateDecorator(M controller);
	
	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	private final int _itemLayout;
	private final int _flags;
	private SCViewDescription _viewDesription;
	private F _controllerFactory = null;
	private final Map<View, M> _controllers = new HashMap<View, M>();
}
