/*
 * Declares one method per predefined screen, dialog or list row, each returning the
 * SCViewDescription that a controller for that view is built from. boardListItem is the only
 * method that returns an SCViewDescriptionMap instead. That map type matches the list-controller
 * constructor that takes a map of item view descriptions rather than a single one. The interface
 * holds no state and fixes no order of calls, so an implementation may build each description on
 * demand or return shared instances.
 */
package com.belmevia.sdk.pub.gui.core.controller;

/**
 * Factory interface to provide view descriptions for all predefined views.
 *
 */
public interface IViewDescriptionFactory {
	/*
	 * Common
	 */
	public abstract SCViewDescription contactDetail();

	public abstract SCViewDescription newMessage();
	
	public abstract SCViewDescription addFriend();

	/*
	 * Callbar
	 */
	public abstract SCViewDescription callbar();

	/*
	 * Incoming call
	 */
	public abstract SCViewDescription incomingCall();

	/*
	 * Login
	 */
	public abstract SCViewDescription login();

	public abstract SCViewDescription forgotPass();

	public abstract SCViewDescription profile();

	/*
	 * Dialpad
	 */

	public abstract SCViewDescription dialpad();

	/*
	 * Registration
	 */
	public abstract SCViewDescription register();

	
	public abstract SCViewDescription customStatus();

	/*
	 * Friends
	 */
	public abstract SCViewDescription friendListItem();

	public abstract SCViewDescription friends();

	/*
	 * Contact List
	 */
	public abstract SCViewDescription contacts();

	/*
	 * Board
	 */
	public abstract SCViewDescriptionMap boardListItem();

	public abstract SCViewDescription board();

	public abstract SCViewDescription groupDetail();
	public abstract SCViewDescription groupMemberListItem();

	/*
	 * Other
	 */
	public abstract SCViewDescription selectFriends();
	
	public abstract SCViewDescription selectContactListItem();

	public abstract SCViewDescription selectContacts();
	
	public abstract SCViewDescription audioRecord();

	public abstract SCViewDescription VideoCallFloatWindow();

	public abstract SCViewDescription videoCall();

	public abstract SCViewDescription callMeLink();
	
	public abstract SCViewDescription invite();
	
	public abstract SCViewDescription offerwall();
	public abstract SCViewDescription offerwallListItem();

	public abstract SCViewDescription changePass();

	public abstract SCViewDescription verifyNumber();
	
	public abstract SCViewDescription pickNumber();

	public abstract SCViewDescription forwardCalls();
	public abstract SCViewDescription shareLocation();
	
}
