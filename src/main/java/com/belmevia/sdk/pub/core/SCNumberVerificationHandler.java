package com.belmevia.sdk.pub.core;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.eventbus.events.SCNumberNotVerifiedEvent;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

/**
 * Decides whether the user may start an action that needs a verified own number. Only SMS needs
 * one (a verified own number or a DID, as SCProfileHandler.isSmsAvailable() reports); calls
 * (CALL, VOIP) pass. A refused check posts an SCNumberNotVerifiedEvent with the flag.
 */
public class SCNumberVerificationHandler {

	public enum VerifyFlag {
		SMS,
		CALL,
		VOIP
	}

	private static SCNumberVerificationHandler __instance;

	public static synchronized SCNumberVerificationHandler instance() {
		if (__instance == null) {
			__instance = new SCNumberVerificationHandler();
		}
		return __instance;
	}

	private SCNumberVerificationHandler() {
	}

	public boolean checkVerification(VerifyFlag flag) {
		boolean verified = flag != VerifyFlag.SMS || SCProfileHandler.instance().isSmsAvailable();
		if (!verified) {
			Ln.d("fc_tmp", "SCNumberVerificationHandler.checkVerification() - not verified: %s", flag);
			EventBus.getDefault().post(new SCNumberNotVerifiedEvent(flag));
		}
		return verified;
	}
}
