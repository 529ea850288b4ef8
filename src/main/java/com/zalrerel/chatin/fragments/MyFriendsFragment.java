/*
 * Customizes the SDK friends screen: it adds no menu items and supplies a friends controller built
 * from the SDK's friend list item view description.
 */
package com.zalrerel.chatin.fragments;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListAdapter;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.SCFriendsFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsController;

public class MyFriendsFragment extends SCFriendsFragment {

    /**
     * Left empty and does not call super, so this fragment adds no options menu entries.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    }

    @Override
    protected IFriendsController onCreateController(View root, SCViewDescription vd) {

        // Item controllers come from a factory given two nulls, and the last constructor argument
        // is null. The anonymous subclass returns the superclass delete-mode adapter unchanged.
        return new SCFriendsController(root, vd, C2CallSdk
                .instance().getVD().friendListItem(),
                new SCFriendListItemControllerFactory(null,null),
                null) {

            @Override
            protected ListAdapter onCreateDeleteModeAdapter(
                    ListAdapter curAdapter) {
                return super.onCreateDeleteModeAdapter(curAdapter);
            }

        };
    }
}
