/*
 * Drives a filterable, paged list of board events for one user id, or for every user when no id is
 * set. onCreateLoaderHandler builds the loader handler. Later changes to the user id, filter mask,
 * search text or row limit are pushed into that handler and followed by a restart, and the
 * decorator is rerun so the view reflects the new state. onCreate subscribes to the core event
 * bus, so encryption start and stop events show and dismiss a progress dialog. onDestroy
 * unsubscribes and dismisses that dialog. Clearing history asks for confirmation, deletes in a
 * background task, reloads the list and schedules a delayed board update.
 */
package com.belmevia.sdk.pub.gui.board.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.Flags;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.db.util.board.BoardDeleteHandler;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCEncryptFileStartEvent;
import com.belmevia.sdk.pub.eventbus.events.SCEncryptFileStopEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.board.decorator.IBoardDecorator;
import com.belmevia.sdk.pub.gui.board.decorator.SCBoardDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IBoardLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCBoardLoaderHandler;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SCBoardController 
	extends SCBaseFilterListController<	SCBoardEventData, 
										IBoardViewHolder, 
										IBoardListItemControllerFactory, 
										IBoardLoaderHandler<?>> 
	implements IBoardController, IControllerRequestListener{
	/**
	 * Bit mask of event-type filters, where 0 means no type filter; getFilterStringParts maps each
	 * bit to its label.
	 */
	private int          			_filterMask = 0; 
	/**
	 * Id of the user whose board is shown; null or empty selects events for every user.
	 */
	private String       			_id = null;
	private IBoardDecorator			_decorator = new SCBoardDecorator();
	private boolean					_enableOverscroll = true;
	/**
	 * Any pending instance is cancelled and cleared at the start of each overscroll check.
	 */
	private SimpleAsyncTask<Boolean>_checkPrevEventsTask;
	/**
	 * Created lazily by the first encrypt-start event and set to null on stop or destroy, so a
	 * later start builds a new dialog.
	 */
	private ProgressDialog			_encryptProgressDialog;

	public SCBoardController(View view, SCViewDescription viewDescription,
			SCViewDescriptionMap itemViewDescriptions,
			IBoardListItemControllerFactory itemMediatorFactory, IControllerRequestListener requestListener) {
		super(view, viewDescription, itemViewDescriptions,
				itemMediatorFactory, requestListener);
	}

    @SCEventCallback(threadMode = SCThreadMode.MainThread)
    protected void onEvent(SCEncryptFileStartEvent evt) {
        Ln.d("fc_tmp", "SCBoardController.onEvent() - evt: %s", evt);
        // A second start event before a stop reuses the existing dialog instead of stacking
        // another.
        if (_encryptProgressDialog == null) {
            _encryptProgressDialog = new ProgressDialog(getContext());
        }
        _encryptProgressDialog.setCancelable(true);
        _encryptProgressDialog.setMessage(C2CallSdk.context().getString(R.string.sc_msg_encrypt_file_progress));
        _encryptProgressDialog.show();
    }

    @SCEventCallback(threadMode = SCThreadMode.MainThread)
    protected void onEvent(SCEncryptFileStopEvent evt) {
        Ln.d("fc_tmp", "SCBoardController.onEvent() - evt: %s", evt);
        if (_encryptProgressDialog != null) {
            _encryptProgressDialog.dismiss();
            _encryptProgressDialog = null;
        }
    }

	@Override
	public void setUserId(String id) {
		Ln.d("fc_tmp", "SCBoardController.setUserId() - %s", id);
		// The handler restarts only on a real change, so setting the same id again does not reload
		// the list.
		if(StringExtra.isEqual(_id, id) == false){
			_id = id;
			if(this.getLoaderHandler() != null){
				this.getLoaderHandler().restart(true, id);	
			}
		}
	}
	
	@Override
	public String getUserId() {
		return _id;
	}	

	@Override
	public int getFilterMask() {
		return _filterMask;
	}	
	
	public void setDecorator(IBoardDecorator decorator){
		_decorator = decorator;
	}
	
    @Override
    public boolean isFilterActive() {
        String searchText = this.getSearchText();
        // Active when a search text is present or any type bit is set; for example, mask 0 with an
        // empty search is inactive.
        return StringExtra.isNullOrEmpty(searchText) == false || _filterMask != 0;
    }		
    
	@Override
	public void setFilterMask(int filterMask) {
		_filterMask = filterMask;
		// The mask is logged in binary, so 9 prints as 1001.
		Ln.d("fc_tmp", "SCBoardController.setFilterMask() - mask: %s, userid: %s, loaderHandler: %s", Integer.toString(filterMask, 2), _id, getLoaderHandler());		
		if(this.getLoaderHandler() != null){
			// The handler must receive the new mask before restart, or the reload would use the
			// old one. Decoration runs even without a handler, so the filter display always
			// follows the mask.
			this.getLoaderHandler().setFilterMask(getFilterMask());
			this.getLoaderHandler().restart();
		}
		onDecorate();
	}	
		
	@Override
	public void onCreate(Activity context,
			SCActivityResultDispatcher resultDispatcher) {		
		// Decoration and subscription wait until the base controller is created; subscribing is
		// what routes the annotated onEvent methods.
		super.onCreate(context, resultDispatcher);
		onDecorate();
		SCCoreFacade.instance().subscribe(this);
	}	

    @Override
    public void onPostCreate() {       
        super.onPostCreate();        
        // The filter input starts hidden once creation has finished.
        showFilterInput(false);        
    }	
    
    @Override
	public synchronized void onDestroy() {
		// Unsubscribing before the dismiss stops a late start event from opening a new dialog
		// after teardown.
		SCCoreFacade.instance().unsubscribe(this);
		if (_encryptProgressDialog != null) {
			_encryptProgressDialog.dismiss();
			_encryptProgressDialog = null;
		}
		super.onDestroy();
	}		
    
	@Override
	public void onControllerEvent(SCBaseControllerEvent event){}
	
	@Override
	public IBoardLoaderHandler<?> onCreateLoaderHandler(IListViewProvider listViewProvider,
			ILoaderHandlerContextProvider loaderHandlerMasterProvider,
			IBoardListItemControllerFactory itemMediatorFactory,
			SCViewDescriptionMap itemDescriptions) {
		Ln.d("fc_tmp", "SCBoardController.onCreateLoaderHandler()");
		// The handler is built with the current id and mask, so values set before it existed apply
		// to the first load.
		SCBoardLoaderHandler loaderHandler =  new SCBoardLoaderHandler(
						loaderHandlerMasterProvider, 
						listViewProvider, 
						_id,
						itemDescriptions, 
						itemMediatorFactory);		
		loaderHandler.setFilterMask(getFilterMask());
		return loaderHandler;
	}

	@Override
	public void onSearchQuery(String query) {
		Ln.d("fc_tmp", "SCBoardController.onSearchQuery() - %s / %s", query, this.getLoaderHandler());
		// A query that arrives before the handler exists is ignored and does not redecorate.
		if(this.getLoaderHandler() != null){
			this.getLoaderHandler().setFilterQuery(query);
			this.getLoaderHandler().restart();
			onDecorate();
		}		 
	}

	protected void onDecorate(){
		if(_decorator != null){
			_decorator.decorate(this);
		}
	}

	@Override
	public void onButtonSearchClick(View v) {
		
	}	
    
    protected SCChoiceDialog onCreateFilterDialog() {
        return C2CallSdk.dialogFactory().createFilterBoardDialog(this);
    }

    @Override
    public void onButtonFilterClick(View v) {
    	Ln.d("fc_tmp", "SCBoardController.onButtonFilterClick()");
        SCChoiceDialog dlg = onCreateFilterDialog();
        if (dlg != null) {
            dlg.show();
        }
    }

    @Override
	public void onButtonClearFilterClick(View v) {
		clearFilter();
	}	
    
	@Override
	public void onSearchTextChanged(TextView v, Editable text) {
		// Each text change reruns the query, so the list filters as the user types.
		this.onSearchQuery(text.toString());
	}	

    
	@Override
	public void clearFilter() {
		// Resets the mask through setFilterMask, which restarts the handler and redecorates. It
		// then drops the handler's query and empties the search field.
		_filterMask = 0;
		this.setFilterMask(0);
		this.getLoaderHandler().setFilterQuery(null);
		this.setText(this.getViewHolder().getItemEditSearch(), "");
	}	    
    
	@Override
	public void clearHistory() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// The dialog cannot be dismissed by back or outside touch. Only the positive button
		// deletes, and the negative button cancels and calls the onClearHistoryCancel hook.
		builder.setMessage(getContext().getString(R.string.sc_msg_confirm_delete))
			   .setCancelable(false)
			   .setPositiveButton(getContext().getString(R.string.sc_std_btn_confirm), 
					   new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int id) {						
							   SCBoardController.this.onClearHistoryConfirm();
						   }
					   })
			   .setNegativeButton(getContext().getString(R.string.sc_std_btn_cancel), 
					   new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int id) {
							   dialog.cancel();
							   SCBoardController.this.onClearHistoryCancel();
						   }
					   });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Collects the ids of stored board events, limited to the current user when one is set. Any
	 * exception yields an empty list, so the caller then removes nothing.
	 */
	private List<String> getAllMessageIds(){
		final List<String> result;
		try{
			final List<SCBoardEventData> list;
			if(StringExtra.isNullOrEmpty(getUserId()) == false){
				list = SCBoardEventData.dao().queryForEq("userid", getUserId());
			}else{
				list = SCBoardEventData.dao().queryForAll();
			}
			result = new ArrayList<String>(list.size());
			for(SCBoardEventData cur : list){
				result.add(cur.getId());
			}
			Ln.d("fc_tmp", "SCBoardController.getAllMessageIds() - userid: %s, msg-ids: %s", getUserId(), Arrays.toString(list.toArray()));
		}catch(Exception e){
			e.printStackTrace();
			return new ArrayList<String>();	
		}
		
		return result;
	}
	
	protected void onClearHistoryConfirm(){
		new SimpleAsyncTask<Integer>(getContext()){							
			@Override
			protected Integer doInBackground(Void... params) {
				final Integer deleted;
				// With no user id, the call and message history for every collected id is removed
				// and 0 is returned as the count. With an id, the delete handler clears that
				// user's history and its result is returned.
				if(StringExtra.isNullOrEmpty(_id)){
					//Clear all
					final List<String> toDelete = getAllMessageIds();
					C2CallServiceMediator.instance().removeCallHistory(toDelete);
					C2CallServiceMediator.instance().removeMessageHistory(toDelete);					
					
					deleted = Integer.valueOf(0);
				}else{
					deleted = BoardDeleteHandler.instance().clearHistory(_id);
				}
				return deleted;
			}

			@Override
			protected void onSuccess(Integer result) {						
				try {
					// For the all-users case, the local event and media tables are emptied before
					// the list reloads.
					if(StringExtra.isNullOrEmpty(_id)){
						TableUtils.clearTable(SCBoardEventData.dao().getConnectionSource(), SCBoardEventData.class);
						TableUtils.clearTable(SCMediaData.dao().getConnectionSource(), SCMediaData.class);						
					}
					SCBoardController.this.getLoaderHandler().restart();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				// A one-shot Timer asks for a board update 5000 ms later, and that request runs on
				// the timer's own thread rather than the UI thread.
				Timer t = new Timer();
				t.schedule(new TimerTask() {
					
					@Override
					public void run() {
						Ln.d("fc_tmp", "SCBoardContrller.onClearHistoryConfirm() - delayed update event fired.");
						SCCoreFacade.instance().updateBoard();
						
					}
				}, 5000);
				
			}	
			
			@Override
			protected void onShowSuccess() {
				ToastExtra.showToast(SCBoardController.this.getContext(), R.string.sc_msg_chat_history_deleted, Toast.LENGTH_SHORT, Gravity.CENTER);
			}

			@Override
			protected void onShowFailure() {
				ToastExtra.showToast(SCBoardController.this.getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT, Gravity.CENTER);
			}			
			
		}.execute();
	}

	protected void onClearHistoryCancel(){
		
	}
	
	@Override
	public void showFilterDialog() {
		
	}
	

	
	@Override
	public void onButtonPrevClicked(View v){
		if(this.getLoaderHandler() != null){
			// Each press raises the loader's row limit by 25 and reloads; for example, a limit of
			// 50 becomes 75. The prev button is then hidden until the next overscroll check.
			this.getLoaderHandler().incLimit(25);		
			this.getLoaderHandler().restart();
			onListLeavingTop();
		}
	}	

	@Override
	protected IBoardViewHolder onCreateViewHolder(View v,
			SCViewDescription vd) {
		return new SCBoardViewHolder(v, vd);
	}
	
	@Override
	protected void onBindViewHolder(IBoardViewHolder vh) {
		super.onBindViewHolder(vh);
		// Base bindings come first, then the prev button gets its click listener.
		onBindButtonPrev(vh);
	}
	
	private void onBindButtonPrev(IBoardViewHolder vh){
		bindClickListener(vh.getItemButtonPrev(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonPrevClicked(v);
			}
		});
	}
	
	protected boolean enableOverscroll(){
		return _enableOverscroll;
	}
	
	public void setEnableOverscroll(boolean enable){
		_enableOverscroll = enable;
	}
	
	@Override
	protected void onListLeavingTop() {
		setVisibility(getViewHolder().getItemButtonPrev(), false);
	}	
	
	@Override
	protected synchronized void onListOverscroll() {
		// When overscroll handling is disabled, the prev button is left as it is.
		if(enableOverscroll()){
			if(_checkPrevEventsTask != null){
				_checkPrevEventsTask.cancel(true);
				_checkPrevEventsTask = null;
			}
			IBoardLoaderHandler<?> loaderHandler = getLoaderHandler();
			final ListView list = getViewHolder().getItemList();
			// The list's adapter is expected to be a CursorAdapter; without a list, adapter or
			// handler nothing changes.
			final CursorAdapter adapter = (list != null) ? (CursorAdapter)list.getAdapter() : null;
			if(list != null && adapter != null && loaderHandler != null){			
				final long eventCount = loaderHandler.getNoLimitResultCount();
				final int listCount = adapter.getCursor().getCount();
				// Compares the unfiltered-by-limit total with the rows loaded. For example, 120
				// events with 50 rows loaded shows the prev button, and 50 of 50 hides it.
				boolean showPrevButton = (eventCount > listCount);
				
				Ln.d("fc_tmp", "SCBoardController.onListOverscroll() - eventCount: %d, listCount: %d -> %b", eventCount, listCount, showPrevButton);
				
				if(showPrevButton){
					onLoadPreviousEvents();
				}else{
					setVisibility(getViewHolder().getItemButtonPrev(), false);
				}
			}
		}
	}	
	
	/**
	 * Hook for subclasses: by default it only shows the prev button, and the user loads more
	 * through onButtonPrevClicked.
	 */
	protected void onLoadPreviousEvents(){
		setVisibility(getViewHolder().getItemButtonPrev(), true);
	}

    @Override
    public String createFilterDescription() {
        // Builds the filter label, a space, then the parts joined by commas, then the quoted
        // search text. For example, parts audio and images with search hi give the label followed
        // by audio,images,"hi". A comma comes before the search text only if a part was written.
        StringBuilder b = new StringBuilder();
        b.append(getContext().getString(R.string.sc_filter_label_filter)).append(" ");
        List<String> parts = getFilterStringParts();
        boolean isFirst = true;
        for (String cur : parts) {
        	if(isFirst == false){
        		b.append(",");
        	}
        	isFirst = false;
            b.append(cur);
        }
        
        String searchText = getSearchText();
        if (StringExtra.isNullOrEmpty(searchText) == false) {
        	if(isFirst == false){
        		b.append(",");
        	}
            b.append("\"").append(searchText).append("\"");
        }
        return b.toString();
    }

    
    public List<String> getFilterStringParts(){
    	List<String> parts = new ArrayList<String>();
    	// Bits are checked in the fixed order 8, 16, 1, 4, 64, 32, 2, so labels follow this order
    	// rather than bit value; for example, mask 9 lists audio before images.
    	if(Flags.isSet(_filterMask, 8)){
    		parts.add(getContext().getString(R.string.sc_filter_board_audio_name));
    	}    	
    	
    	if(Flags.isSet(_filterMask, 16)){
    		parts.add(getContext().getString(R.string.sc_filter_board_calls_name));
    	}

    	if(Flags.isSet(_filterMask, 1)){
    		parts.add(getContext().getString(R.string.sc_filter_board_images_name));
    	}    	
    	
    	if(Flags.isSet(_filterMask, 4)){
    		parts.add(getContext().getString(R.string.sc_filter_board_locations_name));
    	}

    	if(Flags.isSet(_filterMask, 64)){
    		parts.add(getContext().getString(R.string.sc_filter_board_messages_name));
    	}

    	if(Flags.isSet(_filterMask, 32)){
    		parts.add(getContext().getString(R.string.sc_filter_board_missed_name));
    	}

    	if(Flags.isSet(_filterMask, 2)){
    		parts.add(getContext().getString(R.string.sc_filter_board_videos_name));
    	}    	
    	
    	
    	return parts;
    }	
}
