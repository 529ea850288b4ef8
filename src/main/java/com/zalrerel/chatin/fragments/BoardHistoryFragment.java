/*
 * Shows a searchable list of board conversations, one row per user, and opens a BoardActivity for
 * the tapped row. onCreateView wires up the list, the search box and its slide animations, then
 * calls updateListView. updateListView pulls rows through query(), which joins board events to
 * friends whose dipslay_name starts with the current filter. The static boardHistoryFragment
 * handle is non-null from view creation or resume until the next pause, so instance() yields the
 * fragment only in that window. notifyListUpdate refreshes the rows on the UI thread, typing
 * rebuilds the list on each keystroke, and the clear icon resets the filter.
 */
package com.zalrerel.chatin.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalrerel.chatin.BoardActivity;
import com.zalrerel.chatin.R;
import com.zalrerel.chatin.UserProfileActivity;
import com.zalrerel.chatin.adapters.BoardHistoryArrayAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BoardHistoryFragment extends Fragment implements Animation.AnimationListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Handle that other code reaches through instance(); it is null after onPause until the next
     * onCreateView or onResume, so callers must check it before use.
     */
    public static BoardHistoryFragment boardHistoryFragment;

    View rootView;
    ListView listView;
    BoardHistoryArrayAdapter adapter;
    /**
     * Prefix typed into the search box; it is null before any typing and after clearFilter, in
     * which case query() matches with a bare %.
     */
    String filter;

    LinearLayout searchLayout;
    LinearLayout scFilterButtonLayout;
    private Animation slideDown;
    private Animation slideUp;
    EditText searchBox;
    ImageView clearFilter;

    public static BoardHistoryFragment instance() {
        return boardHistoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        boardHistoryFragment = this;

        rootView = inflater.inflate(R.layout.fragment_board_history, null);

        listView = (ListView) rootView.findViewById(R.id.sc_board_list);
        listView.setOnItemClickListener(this);

        slideDown = AnimationUtils
                .loadAnimation(getActivity(), R.anim.slide_down_in);
        slideUp = AnimationUtils
                .loadAnimation(getActivity(), R.anim.slide_up_out);
        slideDown.setAnimationListener(this);
        slideUp.setAnimationListener(this);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.sc_filter_container);

        scFilterButtonLayout = (LinearLayout) rootView.findViewById(R.id.sc_filter_button_layout);
        // Nothing in this class makes this layout visible again.
        scFilterButtonLayout.setVisibility(View.GONE);

        // Runs before searchBox is bound, with filter still null, so the first list shows every
        // joined row.
        updateListView();
        setHasOptionsMenu(true);

        searchBox = (EditText) rootView.findViewById(R.id.sc_filter_edit_serach);
        // clearFilter is only assigned below, which works because the watcher fires on later
        // edits, not during registration.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-queries and replaces the adapter; for example, typing "an"
                // gives the pattern "an%". An empty box hides the clear icon and puts the search
                // icon back on the left.
                filter = s.toString();
                updateListView();

                if (filter.length() > 0) {
                    clearFilter.setVisibility(View.VISIBLE);
                    searchBox.setCompoundDrawables(null, null, null, null);
                } else {
                    clearFilter.setVisibility(View.GONE);
                    searchBox.setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.mini_search
                            , 0,
                            0,
                            0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearFilter = (ImageView) rootView.findViewById(R.id.sc_btn_clear_filter);
        clearFilter.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        boardHistoryFragment = this;
        notifyListUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // instance() returns null from here until the next resume, so callers that reach the
        // fragment through it cannot touch it while it is paused.
        boardHistoryFragment = null;
    }

    /**
     * Builds a new adapter from query() and falls back to an empty list when the query failed, so
     * the ListView never gets a null list.
     */
    public void updateListView() {
        List<SCBoardEventData> chatListing = this.query();
        if (chatListing == null)
            chatListing = new ArrayList<SCBoardEventData>();
        this.adapter = new BoardHistoryArrayAdapter(this.getActivity(),
                R.layout.board_history_listitem, chatListing);
        listView.setAdapter(adapter);
    }

    /**
     * Returns null on any exception, after printing the stack trace; both callers turn that null
     * into an empty list.
     */
    public List<SCBoardEventData> query() {
        final QueryBuilder<SCBoardEventData, String> qb = SCBoardEventData
                .dao().queryBuilder();

        QueryBuilder<SCFriendData, String> friendQueryBuilder = SCFriendData.dao().queryBuilder();
        try {

            // LIKE with the filter plus %, so a null or empty filter gives "%" and keeps every
            // friend with a non-null name, while "an" keeps names starting with an.
            friendQueryBuilder.where().like("dipslay_name", (filter == null ? "" : filter) + "%");
            // groupBy gives one row per userid, and MAX(timevalue) makes it the user's newest
            // event; false sorts timevalue descending, newest first.
            qb.groupBy("userid").having("MAX(timevalue)").join(friendQueryBuilder).orderBy("timevalue", false).query();


            // Runs the configured builder again and returns these rows; the call on the line above
            // reads the same query, but its result is not kept.
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Re-queries on the UI thread, reusing the existing adapter when there is one and otherwise
     * building one. getActivity() must be non-null, so the fragment has to be attached.
     */
    public void notifyListUpdate() {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    List<SCBoardEventData> chatListing = query();
                    if (chatListing == null)
                        chatListing = new ArrayList<SCBoardEventData>();
                    adapter.updateListView(chatListing);

                } else
                    updateListView();
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.board_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Only the search action is handled here; other items go to the superclass, and its answer
        // is returned.
        switch (item.getItemId()) {
            case R.id.action_search:
                showOrHideSearchLayout(true);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    /**
     * Toggles the search bar: if it is visible it slides up, if it is gone it is shown and slides
     * down, and any other state, such as invisible, slides up. With animation, hiding is completed
     * in onAnimationEnd, not here.
     */
    private void showOrHideSearchLayout(boolean withAnimation) {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            if (withAnimation)
                searchLayout.startAnimation(slideUp);
            else
                searchLayout.setVisibility(View.GONE);

        } else if (searchLayout.getVisibility() == View.GONE) {
            if (withAnimation) {
                searchLayout.setVisibility(View.VISIBLE);
                searchLayout.startAnimation(slideDown);
            } else
                searchLayout.setVisibility(View.VISIBLE);
        } else {
            if (withAnimation)
                searchLayout.startAnimation(slideUp);
            else
                searchLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onAnimationStart(Animation animation) {
        // The bar was already made visible before the animation started; setting it again keeps it
        // shown for the whole slide.
        if (animation.equals(slideDown))
            searchLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding waits until slideUp finishes, so the bar stays on screen while it slides out.
        if (animation.equals(slideUp))
            searchLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // Rows come from the friend join in query(); the friend's id becomes the sc_extra_userid
        // extra read by BoardActivity.
        SCBoardEventData scBoardEventData = (SCBoardEventData) parent
                .getItemAtPosition(position);
        SCFriendData scFriendData = scBoardEventData.getFriend();

        Intent intent = new Intent(getActivity(), BoardActivity.class);
        intent.putExtra("sc_extra_userid", scFriendData.getId());
        startActivity(intent);

    }

    /**
     * Opens the SDK group detail screen as a separate activity for the group's id.
     */
    protected void onShowGroupDetailDetail(SCFriendData friendData) {
        C2CallSdk.startControl().openGroupDetail(getActivity(), getView(),
                R.layout.sc_group_detail, friendData.getId(),
                StartType.Activity);
    }

    /**
     * Passes the friend id, the user type and the contact detail layout to UserProfileActivity.
     */
    protected void onShowContactDetail(SCFriendData friendData) {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("sc_extra_userids", friendData.getId());
        intent.putExtra("sc_extra_user_type", friendData.getUserType());
        intent.putExtra("sc_extra_layout", R.layout.sc_contact_detail);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // Only the clear-filter icon registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.sc_btn_clear_filter:
                clearFilter();
                break;
        }
    }

    private void clearFilter() {
        // setText fires the watcher, which sets filter to "" and reloads the list. filter is then
        // set to null and the list is rebuilt again; both values match every name.
        searchBox.setText("");
        filter = null;
        updateListView();
        clearFilter.setVisibility(View.GONE);
    }
}
