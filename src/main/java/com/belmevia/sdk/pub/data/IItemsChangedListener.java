package com.belmevia.sdk.pub.data;

import java.util.Map;

public interface IItemsChangedListener<K, V> {
	void onItemsChanged(IItemsProvider<K, V> provider, Map<K, V> items);
}
