package com.belmevia.sdk.pub.util;

import android.widget.ListView;

public interface IListViewProvider {
	ListView getListView();
}
