package com.belmevia.sdk.lib.common;

public interface IPicturedFriend extends IPicturedItem {
	String getName();
}
