/*
 * Bulk deletes of phone-number rows through the ORMLite delete builder, split by which owner
 * column is set. Each returns false if any exception is thrown and true otherwise.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

public class PhoneManager {
	private final SCPhoneData _data;
	
	public PhoneManager(SCPhoneData data){
		_data = data;
	}
	
	/**
	 * Deletes every row whose userid column is non-null; rows with a null userid, such as those
	 * owned only through extraid, remain.
	 */
	public static boolean deleteAllProfileNumbers(){
		boolean result = true;
		try {
			ObservableDao<SCPhoneData, Long> dao = SCPhoneData.dao();
			DeleteBuilder<SCPhoneData, Long> deleteBuilder = dao.deleteBuilder();
			Where<SCPhoneData,Long> where = deleteBuilder.where();
			where.isNotNull("userid");
			deleteBuilder.delete();
		}
		catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Same pattern as deleteAllProfileNumbers, keyed on the extraid column.
	 */
	public static boolean deleteAllExtraNumbers(){
		boolean result = true;
		try {
			ObservableDao<SCPhoneData, Long> dao = SCPhoneData.dao();
			DeleteBuilder<SCPhoneData, Long> deleteBuilder = dao.deleteBuilder();
			Where<SCPhoneData,Long> where = deleteBuilder.where();
			where.isNotNull("extraid");
			deleteBuilder.delete();
		}
		catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
