package com.belmevia.sdk.pub.fragments.communication;

public interface IBoardFragmentCommunictation extends IFragmentCommunication {
	void setFilterByUserid(String userid);
}
