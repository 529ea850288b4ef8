/*
 * Keeps an ArrayAdapter's items in step with a caller's list and indexes them by the first
 * character of each item's toString, so a fast-scrolling list can jump to the first item of each
 * letter. updateElements rebuilds both the adapter contents and that index; the section getters
 * then read the sorted keys and the first position stored for each.
 */
package com.belmevia.sdk.lib.controlfoundation.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.List;
import java.util.TreeMap;

public class BaseIndexerAdapter<T> extends ArrayAdapter<T> implements
		SectionIndexer {
	private TreeMap<String, Integer> _alphaIndexer;
	private String[] _sections;
	private List<T> _elements;

	public BaseIndexerAdapter(Context context, int textViewResourceId,
			List<T> elements) {
		super(context, textViewResourceId);
		updateElements(elements);
	}

	synchronized public void updateElements(List<T> elements) {
		if (elements == null) {
			throw new IllegalArgumentException();
		}

		clear();
		for (T cur : elements) {
			add(cur);
		}
		_elements = elements;
		_alphaIndexer = new TreeMap<String, Integer>();
		final int size = elements.size();
		// Walking backwards lets earlier items overwrite later ones, so each key keeps its lowest
		// index: for Apple, Avocado, Banana the map ends as A to 0 and B to 2.
		for (int i = size - 1; i >= 0; i--) {
			final T element = elements.get(i);
			_alphaIndexer.put(element.toString().substring(0, 1), i);
		}
		_sections = new String[_alphaIndexer.size()];
		_alphaIndexer.keySet().toArray(_sections);

		notifyDataSetChanged();
	}

	synchronized public int getIndexOfItem(T item) {
		if (item == null)
			return -1;

		for (int i = 0; i < _elements.size(); i++) {
			final T curElement = _elements.get(i);
			if (curElement != null && curElement.equals(item)) {
				
				return i;
			}
		}
		return -1;
	}
	
	synchronized public List<T> getElements(){
		return _elements;
	}

	@Override
	synchronized public int getPositionForSection(int section) {
		String letter = _sections[section];
		return _alphaIndexer.get(letter);
	}

	@Override
	synchronized public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	synchronized public Object[] getSections() {
		return _sections;
	}
}
