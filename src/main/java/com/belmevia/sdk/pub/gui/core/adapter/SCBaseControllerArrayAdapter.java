/*
 * Adapts a list of items into sectioned rows where each row view owns a controller that is built
 * once and then refilled on every bind. getItemView inflates a view and creates its controller
 * only when no recycled view is passed in. onBindView then resets that controller with the item at
 * the position and applies flags, the onUpdateView hook and a fresh decorator. Controllers are
 * found through a map keyed by the row view, so a recycled view gets back the controller made for
 * it. Subclasses supply the decorator and may override the inflation, view description and update
 * hooks.
 */
package com.belmevia.sdk.pub.gui.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.controlfoundation.adapters.SCSectionArrayAdapter;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SCBaseControllerArrayAdapter<T, M extends IListItemController<T, ? extends IListItemViewHolder>, F extends IListItemControllerFactory<T, M>, D  extends IDecorator<M>> extends SCSectionArrayAdapter<T> {

	public SCBaseControllerArrayAdapter(Context context, List<T> objects,
	        int itemLayout, F controllerFactory, SCViewDescription vd, int flags) {
		// Header rows use the SDK's standard header layout and title id; only item rows use
		// itemLayout.
		super(context, objects, R.layout.sc_std_list_header, R.id.list_header_title);
		this._itemLayout = itemLayout;
		this._flags = flags;
		this._viewDesription = vd;
		this._controllerFactory = controllerFactory;
		Ln.d("fc_tmp", "SCBaseControllerArrayAdapter.<init> - item count: %d", objects != null ? objects.size() : -1);
	}

	public SCBaseControllerArrayAdapter(Context context, List<T> objects,
	        int itemLayout, F controllerFactory, int flags) {
		this(context, objects, itemLayout, controllerFactory, null, flags);
	}

	/**
	 * By default this returns the description given at construction, which is null when the
	 * five-argument constructor was used; override it to vary the description per item.
	 */
	protected SCViewDescription onCreateViewDescription(T data){
		Ln.d("fc_tmp", "SCBaseControllerArrayAdapter.onCreateViewDescription()");
		return _viewDesription;
	}
	
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = convertView;
		T item = getItem(position);
		// A non-null convertView was inflated by this adapter earlier and already has a controller
		// in _controllers, so only the binding step is repeated.
		if (v == null) {
			v = onInflateView(li, item, parent);
			onNewController(getContext(), position, v, item);
		}

		onBindView(position, v, getContext(), item);
		return v;
	}
	
    public void onBindView(int position, View view, Context context, T data) {
        updateController(context, position, view, data);
        updateView(view, data);
    }
	
	protected View onInflateView(LayoutInflater inflater, T data, ViewGroup parent){
		// Inflates without a parent, so the root of itemLayout gets no layout params from the
		// list.
		return inflater.inflate(_itemLayout, null);
	}

	private void updateController(Context context, int position, View view, T data){
		if (_controllerFactory != null) {
			M controller = (M) _controllers.get(view);
			if (controller != null) {
				int type = getItemViewType(position);
				// Reset comes first so state from the row this view showed before does not leak
				// into the new item.
				controller.reset();
				controller.setListItemType(type);
				controller.setData(data, false);
			}
		}
	}
	
	protected M onNewController(Context context, int position, View view, T data){
		M controller = null;
		if (_controllerFactory == null) {
			Ln.e("fc_error",
			        "* * * Warning: JoinedContactCursorAdapter.onNewMediator() - invalid data!");
		} else {
			SCViewDescription vd = onCreateViewDescription(data);
			controller = _controllerFactory.onCreateController(view, vd, data);
			int type = getItemViewType(position);				
			controller.setListItemType(type);
			// The context is cast to Activity, so the adapter must be built with an Activity
			// context or this throws ClassCastException.
			controller.onCreate((Activity) context, _controllerFactory.getResultDispatcher());
			_controllers.put(view, controller);
			view.addOnAttachStateChangeListener(controller);
		}
		
		return controller;
	}
	
    protected void onUpdateView(M controller, View v, T data){
    }
	
	private void updateView(View view, T data) {
		if (data == null) {
			Ln.e("fc_error",
			        "* * * Warning: SCBaseControllerArrayAdapter.updateView() - data is null!");
			return;
		}

		try {
			if (_controllerFactory != null) {
				M controller = (M) _controllers.get(view);

				if (controller == null) {
					Ln.d("fc_error",
					        "* * * Warning: SCBaseControllerArrayAdapter.updateView() - No (controller) found for this view: %s",
					        view);
				} else {
					controller.setFlags(_flags);
					onUpdateView(controller, view, data);
					// A new decorator is created on every bind, after onUpdateView has run.
					controller.setDecorator(onCreateDecorator(controller), true);
				}
			}

		} catch (Exception e) {
			// Exceptions are printed and swallowed so one failing row does not abort getItemView.
			e.printStackTrace();
		}
	}

	protected abstract D onCreateDecorator(M controller);
	
	private final int _itemLayout;
	private final int _flags;
	private final SCViewDescription _viewDesription;
	private F _controllerFactory = null;
	/**
	 * Entries are added once per inflated row view and are not removed in this class.
	 */
	private final Map<View, M> _controllers = new HashMap<View, M>();
}
