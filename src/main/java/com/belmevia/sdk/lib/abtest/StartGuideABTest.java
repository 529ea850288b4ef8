/*
 * Defines two start-guide variants, A and B. Each bundles the Flurry event types to report for the
 * same welcome-screen actions: view shown, More clicked, address-book access disabled or enabled,
 * and back pressed. Code holding the active variant logs an action through the matching getter
 * without branching on which variant it is.
 */
package com.belmevia.sdk.lib.abtest;

import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

public enum StartGuideABTest {

    /**
     * Variant A reports only the WelcomeA events and the A view-show event, so its analytics stay
     * separate from B.
     */
    A(
        FlurryEventType.WelcomeViewShowA,
        FlurryEventType.WelcomeA_MoreClicked,
        FlurryEventType.WelcomeA_AddressBookAccessDisabled,
        FlurryEventType.WelcomeA_AddressBookAccessEnabled,
        FlurryEventType.WelcomeA_BackPressed
        ),
    /**
     * Mirrors A one for one with the B events, keeping the two variants comparable action by
     * action.
     */
    B(
        FlurryEventType.WelcomeViewShowB,
        FlurryEventType.WelcomeB_MoreClicked,
        FlurryEventType.WelcomeB_AddressBookAccessDisabled,
        FlurryEventType.WelcomeB_AddressBookAccessEnabled,
        FlurryEventType.WelcomeB_BackPressed
        );

    private final FlurryEventType _showEvent;
    private final FlurryEventType _moreClickedEvent;
    private final FlurryEventType _addressBookAccessDisabledEvent;
    private final FlurryEventType _addressBookAccessEnabledEvent;
    private final FlurryEventType _backPressedEvent;

    /**
     * Arguments are assigned by position, so the constants must list their events in this exact
     * order. If two are swapped, that variant silently reports the wrong action, because every
     * parameter has the same type.
     */
    private StartGuideABTest(
            FlurryEventType showEvent, 
            FlurryEventType moreClickedEvent, 
            FlurryEventType addressBookAccessDisabledEvent, 
            FlurryEventType addressBookAccessEnabledEvent,
            FlurryEventType backPressedEvent) {
        this._showEvent = showEvent;
        this._moreClickedEvent = moreClickedEvent;
        this._addressBookAccessDisabledEvent = addressBookAccessDisabledEvent;
        this._addressBookAccessEnabledEvent = addressBookAccessEnabledEvent;
        this._backPressedEvent = backPressedEvent;
    }
    
    public FlurryEventType getShowEvent(){
        return _showEvent;
    }

    public FlurryEventType getMoreClickedEvent() {
        return _moreClickedEvent;
    }

    public FlurryEventType getAddressBookAccessDisabledEvent() {
        return _addressBookAccessDisabledEvent;
    }

    public FlurryEventType getAddressBookAccessEnabledEvent() {
        return _addressBookAccessEnabledEvent;
    }

    public FlurryEventType getBackPressedEvent() {
        return _backPressedEvent;
    }
}
