/*
 * Fragment that shows a user's board list. It reads an optional user id from its arguments and
 * hands it to the controller once that exists. One result dispatcher is shared by the fragment and
 * the list-item controller factory. The fragment registers itself as its own communication object
 * through the Callbacks interface, and its options menu clears the history or toggles the filter
 * input.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.ResourcesExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.communication.IBoardFragmentCommunictation;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardFragment extends SCBaseFragment<IBoardController, SCBoardFragment.Callbacks> implements 
	IBoardFragmentCommunictation{

	public interface Callbacks extends IFragmentCallbacks {

		/**
		 * Receives this fragment so that the host can call IBoardFragmentCommunictation methods on
		 * it.
		 */
		void onRegisterBoardCommunictation(IBoardFragmentCommunictation communication);
	}

	/**
	 * Stays null if the fragment was created without arguments.
	 */
	private String _userid;

	/**
	 * The same instance goes to the list-item factory and to onCreateResultDispactcher, so
	 * activity results routed through the fragment reach the list items.
	 */
	private final SCActivityResultDispatcher _resultDispatcher = new SCActivityResultDispatcher();
	
	public SCBoardFragment() {
		super(Callbacks.class);

	}
	
	public static SCBoardFragment create(String userid, int layout){
		SCBoardFragment f = new SCBoardFragment();
		Bundle args = new Bundle();
		args.putString("sc_extra_userid", userid);
		args.putInt("sc_extra_layout", layout);
		f.setArguments(args);
		return f;
	}
	
	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_board_part_list;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			_userid = args.getString("sc_extra_userid");
		}
	}
	
	/**
	 * The fragment serves as its own communication object.
	 */
	protected IFragmentCommunication onCreateCommunication(){
		return this;
	}
	
	protected void onBindCommunication(Callbacks callbacks){
		callbacks.onRegisterBoardCommunictation(this);
	}
	
	@Override
	protected IBoardController onCreateController(View v, SCViewDescription vd) {
		// The board takes a separate view description for list items plus a factory that shares
		// this fragment's result dispatcher; the last argument is null.
		return new SCBoardController(v, vd, C2CallSdk.instance().getVD().boardListItem(), new SCBoardListItemControllerFactory(
				_resultDispatcher), 
				null
				);
	}

	@Override
	protected SCActivityResultDispatcher onCreateResultDispactcher() {
		return _resultDispatcher;
	}

	
	@Override
	protected void onControllerPostCreate(IBoardController controller) {
		super.onControllerPostCreate(controller);
		// Passes the user id read in onCreate, which may be null.
		controller.setUserId(_userid);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().board();
	}

	@Override
	public void setFilterByUserid(String userid) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sc_menu_board, menu);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Ln.d("fc_tmp", "SCBoardFragment.onOptionsItemSelected() - %d", item.getItemId());
		
		// Menu ids are resolved by resource name at run time, not through R constants.
		if(item.getItemId() == ResourcesExtra.getId("menu_clear")){
			getController().clearHistory();
			return true;
		}
		if(item.getItemId() == ResourcesExtra.getId("menu_search")){
			getController().toggleFilterInput();
			// After toggling the filter input, the activity's content root is invalidated and
			// asked to re-layout so the change is shown.
			View root = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
			root.invalidate();
			root.requestLayout();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	public SCActivityResultDispatcher getResultDispatcher(){
		return this._resultDispatcher;
	}

	public String getUserid(){
		return _userid;
	}

}
