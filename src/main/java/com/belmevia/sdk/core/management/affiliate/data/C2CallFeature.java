/*
 * Ties each gated SDK feature to a minimum account type: AT_PRO for three features and
 * AT_ENTERPRISE for screen sharing.
 */
package com.belmevia.sdk.core.management.affiliate.data;

public enum C2CallFeature {
    AddCredit(AccountType.AT_PRO),
    RegisterNewUser(AccountType.AT_PRO),
    CreateGroup(AccountType.AT_PRO),
    ScreenSharing(AccountType.AT_ENTERPRISE);

    private AccountType _level;
    private C2CallFeature(AccountType level) {
       _level = level;
    }

    public AccountType level(){
        return _level;
    }
}
