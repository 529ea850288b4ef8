/*
 * Singleton that forwards each number order, reservation, extension, cancel and reorder request
 * unchanged to the matching C2CallServiceMediator method and returns its result as is. The two
 * read methods instead take the mediator's raw string and parse it with SCDidPricingTable.create
 * or SCDidInfo.create.
 */
package com.belmevia.sdk.pub.facade;

import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.billing.util.SCBillingReceipt;
import com.belmevia.sdk.pub.client.SCDidInfo;
import com.belmevia.sdk.pub.client.SCDidPricingTable;

public class SCDidFacade {

	private static SCDidFacade __instance = new SCDidFacade();
	public static SCDidFacade instance() {
		return __instance;
	}
	private SCDidFacade() {
	}
	
	/**
	 * Unlike the other order methods, this one takes the receipt as a plain String and passes it
	 * through as given.
	 */
	public int orderNumber(int didnum, String country, String areaCode, String priceModel, String receipt) {
		return C2CallServiceMediator.instance().didOrderNumber(didnum, country, areaCode, priceModel, receipt);
	}
	
	public int orderReservedNumber(int didnum, String country, String number, String priceModel, SCBillingReceipt receipt) {
		return C2CallServiceMediator.instance().didOrderReservedNumber(didnum, country, number, priceModel, receipt);
	}
	
	public int extendNumber(int didnum, String country, String pricemodel, SCBillingReceipt receipt) {
		return C2CallServiceMediator.instance().didExtendNumber(didnum, country, pricemodel, receipt);
	}
	
	public int cancelNumber(int didnum) {
		return C2CallServiceMediator.instance().didCancelNumber(didnum);
	}
	
	public int reorderNumber(int didnum) {
		return C2CallServiceMediator.instance().didReorderNumber(didnum);
	}
	
	public String reserveNumber(String countryCode, String areaCode) {
		return C2CallServiceMediator.instance().didReserveNumber(countryCode, areaCode);
	
	}
	
	/**
	 * The table is fetched and parsed again on each call; nothing is cached.
	 */
	public SCDidPricingTable getTarifInfo() {
		String info = C2CallServiceMediator.instance().didTarifInfo();
		return SCDidPricingTable.create(info);
	}
	
	public SCDidInfo getInfo(int didnum) {
		String raw = C2CallServiceMediator.instance().didInfo(didnum);
		return SCDidInfo.create(raw);
	}
}
