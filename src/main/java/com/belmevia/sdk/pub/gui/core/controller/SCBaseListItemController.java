/*
 * Base controller for one list row, holding the row's data item, an optional decorator, a row type
 * and flag bits. The decorator comes from onCreateDecorator during construction. It is applied on
 * onCreate when data is present, on setData when requested, and through setDecorator. Binding
 * wires clicks and long clicks of the holder's main view to overridable handlers.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

public abstract class SCBaseListItemController<T, V extends IListItemViewHolder> 
    extends 
        SCBaseController<V> 
    implements
        IListItemController<T, V>{
	private T _data;
	private IDecorator _decorator;
	private int _listItemType;
	private int _flags;


	public SCBaseListItemController(View view, SCViewDescription vd, T data) {
		super(view, vd);
		_data = data;
		// onCreateDecorator runs from this constructor, so a subclass override executes before the
		// subclass's own fields are initialized and must not depend on them.
		_decorator = onCreateDecorator();
	}
	

	protected IDecorator<IListItemController<T, V>> onCreateDecorator() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IListItemController#onDecorate()
	 */
	@Override
	public void onDecorate(){
		if(_decorator != null){
			_decorator.decorate(this);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IListItemController#getDecorator()
	 */
	@Override
	public IDecorator getDecorator() {
		return _decorator;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IListItemController#setDecorator(com.belmevia.sdk.pub.gui.core.decorator.IDecorator)
	 */
	@Override
	public void setDecorator(IDecorator decorator, boolean decorateNow) {
		_decorator = decorator;
		if(decorateNow)
			onDecorate();
	}
	
	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		if( _data != null){
			onDecorate();
		}
	}
	
	@Override
	public void onMainViewLongClick(View v) {
	}

	@Override
	public void onMainViewClick(View v) {
	}
	
	@Override
	protected void onBindViewHolder(V vh){
		onBindMainView(vh);
	}
	

	protected void onBindMainView(V viewHolder) {
		bindClickListener(viewHolder.getMainView(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMainViewClick(v);
			}
		});
		bindLongClickListener(viewHolder.getMainView(), new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				onMainViewLongClick(v);
				// Returning true consumes the long press, so Android does not also deliver a click
				// for it.
				return true;
			}
		});
	}
	

	@Override
	public void onButtonDetailsClick(View v) {
	}
	

	@Override
	public T getData() {
		return _data;
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IListItemController#setData(java.lang.Object, boolean)
	 */
	@Override
	public void setData(T data, boolean decorate) {
		// onPreSetData runs on every call, even when the same reference is passed; the change test
		// below compares references, not equals.
		onPreSetData(_data, data);
		if(_data != data){
			_data = data;
			// Setting null stores it but skips onPostSetData and decoration. The decorator is
			// invoked directly here, so an override of onDecorate is not run.
			if(_data != null){
				onPostSetData(_data);
				if(decorate && _decorator != null)
					_decorator.decorate(this);
			}
		}
		
	}

	@Override
	public void onPreSetData(T oldData, T newData) {
	}
	
	public void onPostSetData(T newData) {
	}


	@Override
	public int getFlags() {
		return _flags;
	}
	
	@Override
	public void setFlags(int flags){
		_flags = flags;
	}

	@Override
	public int getListItemType() {
		return _listItemType;
	}

	@Override
	public void setListItemType(int type) {
		_listItemType = type;
	}

}
