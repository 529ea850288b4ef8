/*
 * Adds a search and filter bar to the list controller. Binding wires the search, filter and clear
 * buttons, the search field and a scroll listener, and turns their events into overridable hooks.
 * Text edits reach onSearchTextChanged only when the text really changed. Both the clear button
 * and a ClearableEditText's inline clear go through clearFilter, and the filter container can be
 * shown, hidden or toggled.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.custom.ClearableEditText;

public abstract class SCBaseFilterListController<T, V extends IFilterListViewHolder, F extends IListItemControllerFactory<T, ? extends IListItemController<T, ? extends IListItemViewHolder>>, L extends ILoaderhandler<?>>
		extends SCBaseListController<T, V, F, L> implements IFilterListController<V> {

	/**
	 * The listener is set through setRequestListener after the superclass constructor, which
	 * receives none.
	 */
	public SCBaseFilterListController(View view, SCViewDescription viewDescription, SCViewDescription itemViewDescription, F itemControllerFactory, IControllerRequestListener requestListener) {
		super(view, viewDescription, itemViewDescription, itemControllerFactory);
		setRequestListener(requestListener);
	}

	/**
	 * Same as above, but with a map of item view descriptions instead of a single one.
	 */
	public SCBaseFilterListController(View view, SCViewDescription viewDescription, SCViewDescriptionMap itemViewDescriptions, F itemMediatorFactory, IControllerRequestListener requestListener) {
		super(view, viewDescription, itemViewDescriptions, itemMediatorFactory);
		setRequestListener(requestListener);
	}

	public String getSearchText() {
		// Returns null when there is no view holder (before onCreate or after onDestroy) and an
		// empty string when the holder has no search field.
		return getViewHolder() == null ? null : getText(getViewHolder().getItemEditSearch());
	}
	protected void onListOverscroll() {

	}
	protected void onListLeavingTop() {
	}

	public boolean hasInlineDeleteButton() {
		// Needs a live view holder, as do showFilterInput and toggleFilterInput, because
		// getViewHolder() is null outside onCreate to onDestroy.
		EditText item = getViewHolder().getItemEditSearch();
		return item != null && (item instanceof ClearableEditText);
	}

	@Override
	public void onButtonClearFilterClick(View v) {
		clearFilter();
	}

	@Override
	public String createFilterDescription() {
		return null;
	}

	@Override
	public void showFilterInput(boolean show) {
		setVisibility(getViewHolder().getItemContainerFilter(), show);
	}

	@Override
	public boolean toggleFilterInput() {
		boolean result = false;
		View v = getViewHolder().getItemContainerFilter();
		Ln.d("fc_tmp", "SCBaseFilterListController.toggleFilterInput() - filterView: %s", v);
		if(v != null) {
			int vis = v.getVisibility();
			// Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE; e.g. GONE becomes
			// VISIBLE and returns true, VISIBLE becomes GONE and returns false.
			vis = vis == View.VISIBLE ? View.GONE : View.VISIBLE;
			Ln.d("fc_tmp", "SCBaseFilterListController.toggleFilterInput() - set visible: %b", vis == View.VISIBLE);
			setVisibility(v, vis);
			result = vis == View.VISIBLE;
		}
		// Also false when the holder has no filter container.
		return result;
	}

	@Override
	protected void onBindViewHolder(V vh) {
		Ln.d("fc_tmp", "SCBaseFilterListController.onBindViewHolder()");
		// The superclass binding runs first, then the filter controls; an override should call
		// super to keep both.
		super.onBindViewHolder(vh);
		onBindButtonSearch(vh);
		onBindButtonFilter(vh);
		onBindButtonClear(vh);
		onBindTextSearch(vh);
		onBindListView(vh);
	}

	protected void onBindListView(IFilterListViewHolder vh) {
		if(vh != null && vh.getItemList() != null) {
			Ln.d("fc_tmp", "SCBaseFilterListController.onBindListView() - %s", vh.getItemList());
			// Replaces any scroll listener already set on the list.
			vh.getItemList().setOnScrollListener(new AbsListView.OnScrollListener() {
				private int _firstItem = 0;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// When scrolling stops with the first visible row at index 0 (as recorded by
					// onScroll), onListOverscroll runs; every other state change, including the
					// start of a scroll from the top, calls onListLeavingTop.
					if(scrollState == SCROLL_STATE_IDLE && _firstItem == 0) {
						onListOverscroll();
					} else {
						onListLeavingTop();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					_firstItem = firstVisibleItem;

				}
			});
		}
	}
	private void onBindButtonSearch(V vh) {
		Ln.d("fc_tmp", "SCBaseFilterListController.onBindButtonSearch() - %s", vh.getItemButtonSearch());
		// bindClickListener skips a null button without error.
		bindClickListener(vh.getItemButtonSearch(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonSearchClick(v);
			}
		});
	}
	private void onBindButtonFilter(V vh) {
		Ln.d("fc_tmp", "SCBaseFilterListController.onBindButtonFilter() - %s", vh.getItemButtonFilter());
		bindClickListener(vh.getItemButtonFilter(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonFilterClick(v);
			}
		});
	}
	private void onBindButtonClear(V vh) {
		Ln.d("fc_tmp", "SCBaseFilterListController.onBindButtonClear() - %s", vh.getItemButtonClearFilter());
		bindClickListener(vh.getItemButtonClearFilter(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClearFilterClick(v);
			}
		});
	}
	private void onBindTextSearch(V vh) {
		Ln.d("fc_tmp", "SCBaseFilterListController.onBindTextSearch() - %s", vh.getItemEditSearch());
		final EditText item = vh.getItemEditSearch();
		if(item != null) {
			// The inline clear icon of a ClearableEditText takes the same path as the separate
			// clear button.
			if(item instanceof ClearableEditText) {
				((ClearableEditText)item).setOnClearClickedListener(new ClearableEditText.OnClearClickedListener() {
					@Override
					public void onClearClicked() {
						onButtonClearFilterClick(item);		
					}
				});
			}
			bindTextWacther(vh.getItemEditSearch(), new TextWatcher() {

				// Holds the full text captured just before each edit so that afterTextChanged can
				// compare.
				private String _textBefore = "";

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					_textBefore = s.toString();
				}

				@Override
				public void afterTextChanged(Editable s) {
					String textAfter = s.toString();
					Ln.d("fc_tmp", "SCBaseFilterListController.afterTextChanged() - before: %s, after: %s", _textBefore, textAfter);
					// Edits that leave the text equal, e.g. replacing a selected "ab" with "ab",
					// are ignored; otherwise the holder's current search field and the new text go
					// to onSearchTextChanged.
					if(!_textBefore.equals(textAfter)) {
						onSearchTextChanged(getViewHolder().getItemEditSearch(), s);
					} else {
						Ln.d("fc_tmp", "SCBaseFilterListController.afterTextChanged() - actually nothing changed -> ignore");
					}
				}
			});
		}
	}

}
