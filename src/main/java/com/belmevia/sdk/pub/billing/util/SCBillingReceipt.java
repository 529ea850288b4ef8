/*
 * A billing receipt that can cross process boundaries both as an IBillingReceipt binder stub and
 * as a Parcelable. It carries the SKU, order id, purchase token (receipt), service email and
 * Base64 key. It also carries a token that updateToken derives from the current profile's email
 * and the order id, using the affiliate app. Parceling writes and reads the six strings in one
 * fixed order.
 */
package com.belmevia.sdk.pub.billing.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.util.Crypt;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.billing.util.aidl.IBillingReceipt;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCProfileHandler;

public class SCBillingReceipt extends IBillingReceipt.Stub implements Parcelable {
	public String token;

	public String sku;
	public String serviceEmail;
	public String orderid;
	public String receipt;
	public String prvkey;

	/**
	 * The token is computed immediately, so the profile and affiliate app must be available at
	 * construction time or the token stays null.
	 */
	public SCBillingReceipt(String serviceEmail, String sku, String orderid, String receipt, String prvkey) {
		this.orderid = orderid;
		this.prvkey = prvkey;
		this.receipt = receipt;
		this.serviceEmail = serviceEmail;
		this.sku = sku;

		updateToken();
	}

	public SCBillingReceipt() {
	};

	/**
	 * Returns false and leaves token unchanged when there is no profile, the profile email is
	 * empty, or there is no affiliate app. The key joins email and order id with a colon; for
	 * example, email E and order "123" give "E:123".
	 */
	public boolean updateToken() {
		boolean result = false;

		SCProfile profile = SCProfileHandler.instance().getProfile();
		if (profile == null) {
			Ln.e("error", "SCBillingReceipt.updateToken() - profile is null!");
		} else {
			final String email = profile.getEmail();
			if (StringExtra.isNullOrEmpty(email)) {
				Ln.e("error", "SCBillingReceipt.updateToken() - profile's email address is empty!");
			} else if (AffiliateManager.instance().getAffiliateApp() == null) {
				Ln.e("error", "SCBillingReceipt.updateToken() - AffiliateApp is null!");
			} else {
				final String key = String.format("%s:%s", email, orderid);
				token = Crypt.cryptRegister(email, key, AffiliateManager.instance().getAffiliateApp());
				result = true;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "SCBillingReceipt{" + "sku='" + sku + '\'' + ", serviceEmail='" + serviceEmail + '\'' + ", orderid='" + orderid + '\'' + ", token='"
				+ token + '\'' + ", receipt='" + receipt + '\'' + ", prvkey='" + prvkey + '\'' + "} " + super.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.token);
		dest.writeString(this.sku);
		dest.writeString(this.serviceEmail);
		dest.writeString(this.orderid);
		dest.writeString(this.receipt);
		dest.writeString(this.prvkey);
	}

	/**
	 * Rebuilds receipts through the private Parcel constructor, which does not call updateToken,
	 * so the token arrives exactly as it was written.
	 */
	public static final Parcelable.Creator<SCBillingReceipt> CREATOR = new Parcelable.Creator<SCBillingReceipt>() {
		public SCBillingReceipt createFromParcel(Parcel source) {
			return new SCBillingReceipt(source);
		}

		public SCBillingReceipt[] newArray(int size) {
			return new SCBillingReceipt[size];
		}
	};

	private SCBillingReceipt(Parcel in) {
		this.token = in.readString();
		this.sku = in.readString();
		this.serviceEmail = in.readString();
		this.orderid = in.readString();
		this.receipt = in.readString();
		this.prvkey = in.readString();
	}

}
