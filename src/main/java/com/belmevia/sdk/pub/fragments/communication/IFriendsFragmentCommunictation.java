package com.belmevia.sdk.pub.fragments.communication;

public interface IFriendsFragmentCommunictation extends IFragmentCommunication {

	void searchQuery(String query);

	void setFilter(int filterMask);
}
