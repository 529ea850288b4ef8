/*
 * Reads device, account, screen and build facts through Android system services and turns them
 * into plain values or report strings for the rest of the SDK. Most public methods are static and
 * stand alone; many catch their own exceptions and return a default such as null, "", "us" or
 * false. getCountry walks an ordered set of sources and records which one won in an Out holder,
 * and getDefaultCountry maps that code to an SCCountry. getClientVersionString joins the prefix,
 * model, API level, screen layout, density and telephony state into one "::"-separated line.
 */
package com.belmevia.sdk.lib.util.extra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.backward.accounts.__Account;
import com.belmevia.sdk.lib.backward.accounts.__AccountManager;
import com.belmevia.sdk.lib.backward.contacts.__ContactsContract;
import com.belmevia.sdk.lib.phonenumber.numberprovider.CountryCodeProvider;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IAdvertisingIdProvider;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.pub.util.StringPair;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class DeviceExtra {

	/**
	 * Country sources used by getCountry. The numbers rise in the order getCountry prefers the
	 * sources, from Locale (0) up to Sim (4); None (-1) marks the "us" fallback.
	 */
	public static enum LocationType {
		None(-1), Locale(0), LocNetwork(2), Network(3), Sim(4);
		
		public int accuracy(){
			return _accuracy;
		}
		
		private LocationType(int accuracy){
			_accuracy = accuracy;
		}
		
		
		private final int _accuracy;
	};
	
	public static enum ScreenDensity {
		None(-1.0f),
		LDPI(0.75f),
		MDPI(1.0f),
		HDPI(1.5f),
		XHDPI(2.0f);
		
		private final float _value;
		
		private ScreenDensity(float density){
			_value = density;
		}
		
		/**
		 * Buckets a raw density factor by checking the bounds from lowest to highest. Anything
		 * below MDPI, even below 0.75, becomes LDPI. For example, 1.3 gives MDPI, 1.75 gives HDPI,
		 * and 2.0 or 3.0 give XHDPI.
		 */
		public static ScreenDensity create(float value){
			return value < LDPI.value() ? LDPI :
				value < MDPI.value() ? LDPI:
					(value >= MDPI.value() && value < HDPI.value()) ? MDPI:
						(value >= HDPI.value() && value < XHDPI.value()) ? HDPI: 
							XHDPI;
		}
		
		public float value(){
			return _value; 
		}
	}

	/**
	 * Returns the line-1 number the telephony service reports, or null if getting it throws.
	 */
	public static String getPhoneNumber(Context context){
		String ret = null;
		try{
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			ret = telManager.getLine1Number();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return ret;
	}

	public static int getApiLevel(){
		return android.os.Build.VERSION.SDK_INT; 
	}

	public static String getManufacturer(){
		String ret = android.os.Build.MANUFACTURER;
		return ret;
	}

	/**
	 * When the SDK has an advertising-id provider, its answer is returned as is, even if that is
	 * null or empty. ANDROID_ID is read only when there is no provider; if that read throws, the
	 * result stays "".
	 */
	public static String getDeviceId(Context context){
		String ret = "";
		IAdvertisingIdProvider adp = C2CallSdk.instance().getAdvertisingIdProvider();
		if(adp != null){
			ret = adp.getAdvertisingId(context);
		} else {

			try {
				ret = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	public static String getDeviceName(){
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The prefix check is case-sensitive, so the manufacturer is written in front of the model
		// only when the model does not already start with it.
		if (model.startsWith(manufacturer)) {
			return StringExtra.capitalize(model);
		} 
		else {
			return StringExtra.capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Retrieve IMEI.
	 * @param context
	 * @return IMEI or <b>null</b> if retrieval fails
	 */
	public static String getIMEI(Context context){
		// No exception handling here, so a missing telephony service or a refused permission
		// reaches the caller.
		TelephonyManager telManager =
				(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = telManager.getDeviceId(); 
		return imei;
	}

	/**
	 * Asks the Geocoder for at most one address at the location's coordinates and returns its
	 * country code. Returns null when there is no location, no address or any failure.
	 */
	private static String locationToCountry(Context context, Location loc){
		String ret = null;
		if(loc != null){
			try {
				Geocoder gc = new Geocoder(context);
				List<Address> addr = gc.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				if(addr.size() > 0){
					Address adr = addr.get(0);
					ret = adr.getCountryCode();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return ret;
	}

	@SuppressWarnings("deprecation")
	public static String getCountry(Context context, Out<LocationType> type){		
		// Default used when no source gives a value or a step throws.
		String ret = "us";
		LocationType retType = LocationType.None;
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);


			String tmSim = tm.getSimCountryIso();
			String tmNet = tm.getNetworkCountryIso();
			String locdef = Locale.getDefault().getCountry();
			String locNet = "";
			// Uses only the last location the network provider cached and never asks for a fresh
			// fix, so this may be null.
			Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			locNet = locationToCountry(context, loc);

			Ln.d("fc_tmp", "--- Location heuristics (sim/net/locNet/locale/): %s / %s / %s / %s", tmSim, tmNet, locNet, locdef);


			// Sources are tried in a fixed priority: SIM country, then network country, then the
			// geocoded network location, then the default locale. The first non-empty one wins and
			// is lowercased with the default locale.
			if(!StringExtra.isNullOrEmpty( tmSim ) ){
				ret = tmSim.toLowerCase(Locale.getDefault());
				retType = LocationType.Sim;
			}
			else if(!StringExtra.isNullOrEmpty( tmNet ) ){
				ret = tmNet.toLowerCase(Locale.getDefault());
				retType =  LocationType.Network;
			}
			else if(!StringExtra.isNullOrEmpty( locNet ) ){
				ret = locNet.toLowerCase(Locale.getDefault());
				retType = LocationType.LocNetwork;
			}
			else if(!StringExtra.isNullOrEmpty( locdef ) ){
				ret = locdef.toLowerCase(Locale.getDefault());
				retType = LocationType.Locale;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			ret = "us";	
			retType = LocationType.None;
		}
		finally{
			// Runs on the exception path as well, so a caller's holder always gets the type that
			// matches the returned code, with None paired with "us". A null holder is allowed.
			if(type != null)
				type.value = retType;
		}

		return ret;
	}

	/**
	 * The type holder is filled as a side effect of getCountry before the ISO2 code is looked up.
	 */
	public static SCCountry getDefaultCountry(Context context, Out<LocationType> type){
		String ciso2 = getCountry(context, type);
		final SCCountry ret = CountryCodeProvider.instance().getCountryByIso2(context, ciso2);
		return ret;
	}

	/**
	 * True only for a case-sensitive exact match between the email and one device account name. An
	 * empty email, no accounts or any exception gives false.
	 */
	public static boolean autoConfirmEmail(Context context, String email){
		boolean ret = false;
		try {
			if(!StringExtra.isNullOrEmpty(email)){
				Object[] accounts = __AccountManager.getAccounts(context);
				if(accounts == null || accounts.length == 0)
					return ret;
				for(Object curAccount: accounts){
					String curName =__Account.name(curAccount);
					if(email.equals(curName)){
						ret = true;
						break;
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return ret;
	}	

	public static String getDefaultAccount(Context context){
		String ret = null;

		try {
			Object[] accounts = __AccountManager.getAccounts(context);
			if(accounts == null || accounts.length == 0)
				return ret;
			String googleName = null;
			String lastName = null;

			// Only accounts whose name contains "@" and whose name and type are both non-empty
			// count. The first such name becomes the fallback. Each com.google account overwrites
			// googleName, so the last one seen wins. Example: [a@x (other type), b@y (com.google)]
			// returns b@y; with no com.google account it returns a@x.
			for(Object curAccount: accounts){
				String curName =__Account.name(curAccount);
				String curType = __Account.type(curAccount);

				if(!StringExtra.isNullOrEmpty(curName) &&
						!StringExtra.isNullOrEmpty(curType)){
					if(curName.contains("@")){
						if(lastName == null)
							lastName = curName;

						if(curType.equals("com.google")){
							googleName = curName;
						}
					}
				}
			}

			Ln.d("fc_tmp",
					"DeviceExtra.getDefaultAccount() - google: %s, fallback: %s",
					googleName,
					lastName);

			if(googleName == null){
				ret = lastName;
			}
			else
				ret = googleName;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		return ret;
	}

	public static StringPair getProfileName(Context context) {
		StringPair ret = null;

		// The profile content is only available from API level 14 on
		if(getApiLevel() < 14){
			return ret;
		}

		try {
			// Null when the profile URI cannot be resolved, which leads to the "not supported"
			// branch below.
			Uri profileContent = __ContactsContract.Profile_CONTENT_URI();
			String name = null;
			if(profileContent != null){
				Cursor c = context.getContentResolver().
						query(profileContent, null, null, null, null);

				c.moveToFirst();
				int nameFieldIndex = c
						.getColumnIndex("sort_key_alt");
				if(nameFieldIndex < 0){
					return ret;
				}

				Ln.d("fc_tmp",
						"DeviceExtra.getDefaultAccount() - sort_key_alt: %d", 
						nameFieldIndex);


				name = c.getString(nameFieldIndex);
				if(StringExtra.isNullOrEmpty(name)){
					return ret;
				}
				c.close();			
				Ln.d("fc_tmp",
						"DeviceExtra.getDefaultAccount() - name: %s",
						name);

				// Splits on ", " and treats the text as "Family, Given": "Family, Given" gives the
				// pair ("Given", "Family"). A single part gives (name, null). Parts after the
				// second are ignored.
				String [] names = name.split(", ");
				Ln.d("fc_tmp",
						"DeviceExtra.getDefaultAccount() - name prats: %d", names.length);

				if(names.length == 1){
					ret = new StringPair(names[0], null);
				}
				else{
					ret = new StringPair(names[1], names[0]);
				}
			}
			else{
				Ln.d("fc_tmp",
						"DeviceExtra.getDefaultAccount() - Profile content not supported");

			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		return ret;
	}

	public static String getModel(){
		return Build.MODEL;
	}

	/**
	 * Starts with the JVM processor count and replaces it with the native count when that call
	 * succeeds. Catching Throwable means Errors as well as exceptions keep the JVM value.
	 */
	private static int getCpuCores(){
		int ret = Runtime.getRuntime().availableProcessors();
		try{
			ret = NativeCpuFeatures.instance().safeGetCpuCount();
		}
		catch(Throwable ex){
			ex.printStackTrace();
		}
		return ret;
	}

	@SuppressLint("InlinedApi")
	public static String createAddressBookInfoString(Context ctx){
		String ret = null;
		Cursor c = null;
		try{
			StringBuilder sb = new StringBuilder();
			sb.append("Contacts:\n");

			String[] projection =
					new String[] {
					ContactsContract.RawContacts._ID, 
					ContactsContract.RawContacts.ACCOUNT_NAME,
					ContactsContract.RawContacts.ACCOUNT_TYPE};


			c = ctx.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					projection,
					null,
					null,
					null);

			// Puts the cursor before the first row so the moveToNext loop visits every row,
			// starting with the first.
			c.moveToPosition(-1);
			while(c.moveToNext()){
				sb.append(String.format(
						"id: %d, name: %s, type: %s\n",
						c.getLong(0),
						c.getString(1),
						c.getString(2)));
			}

			ret = sb.toString();
		}
		catch(Exception ex){
			ex.printStackTrace();
			// On failure the method returns the exception's text, not null. The cursor is still
			// closed in the finally block.
			ret = ex.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}


		return ret;
	}

	/**
	 * Values are gathered before any text is appended. An exception while gathering gives "",
	 * while one during the memory lookups returns the lines built so far.
	 */
	public static String createInformationString(Context context){
		String returnVal = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String version = pi.versionName;
			String packageName = pi.packageName;
			String androidVersion = Build.VERSION.RELEASE;
			String manufacturer = Build.MANUFACTURER;
			String board = Build.BOARD;
			String brand = Build.BRAND;
			String device = Build.DEVICE;
			String display = Build.DISPLAY;
			String fingerPrint = Build.FINGERPRINT;
			String host = Build.HOST;
			String id = Build.ID;
			String model = Build.MODEL;
			String product = Build.PRODUCT;
			String tags = Build.TAGS;
			long time = Build.TIME;
			String type = Build.TYPE;
			String user = Build.USER;
			String filePath = context.getFilesDir().getAbsolutePath();
			boolean isNeon = NativeCpuFeatures.instance().safeIsNEON();
			boolean isARMv7 = NativeCpuFeatures.instance().safeIsARMv7();
			boolean isVFPv3 = NativeCpuFeatures.instance().safeIsVFPv3();
			int cpuCores = getCpuCores();

			String screenDensity = context.getString(R.string.screen_density);
			returnVal += "Version : " + version + "\n";
			returnVal += "Package : " + packageName + "\n";
			returnVal += "FilePath : " + filePath + "\n";
			returnVal += "Android Version : " + androidVersion + "\n";
			returnVal += "Manufacturer : " + manufacturer + "\n";
			returnVal += "Board : " + board + "\n";
			returnVal += "Brand : " + brand + "\n";
			returnVal += "Device : " + device + "\n";
			returnVal += "Display : " + display + "\n";
			returnVal += "Finger Print : " + fingerPrint + "\n";
			returnVal += "Host : " + host + "\n";
			returnVal += "ID : " + id + "\n";
			returnVal += "Model : " + model + "\n";
			returnVal += "Product : " + product + "\n";
			returnVal += "Tags : " + tags + "\n";
			returnVal += "Time : " + time + "\n";
			returnVal += "Type : " + type + "\n";
			returnVal += "User : " + user + "\n";		
			returnVal += "ARMv7 : " + isARMv7 + "\n";
			returnVal += "NEON : " + isNeon + "\n";
			returnVal += "VFPv3 : " + isVFPv3 + "\n";
			returnVal += "Total Internal memory : " + getTotalInternalMemorySize() + "\n";
			returnVal += "Available Internal memory : " + getAvailableInternalMemorySize()+ "\n";
			returnVal += "Number Cores : " + cpuCores+ "\n";
			// Only adds the density line when the resource lookup gave a string.
			if(screenDensity != null){
				returnVal += "Screen Density : " + screenDensity + "\n";
			}			
		} catch (Exception e) {
			e.printStackTrace();

		}
		return returnVal;
	}

	/**
	 * Free bytes on the data partition, found as available blocks times block size. For example,
	 * 1000 blocks of 4096 bytes give 4,096,000. Both factors are long, so the product does not
	 * overflow int range.
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Total size of the data partition, found as the block count times the block size in long
	 * arithmetic.
	 */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	public static String getLogCat(){		
		Process proc;		
		BufferedReader input = null;

		try {
			// "-d" makes logcat print the current buffer and exit, so readLine reaches end of
			// stream and the loop ends. "*:V" includes every tag at every level.
			proc = Runtime.getRuntime().exec(
					"logcat -d -v threadtime '*:V'");
			input = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String logTxt = "";
			StringBuilder log = new StringBuilder();
			String line = System.getProperty("line.separator");
			while((logTxt = input.readLine()) != null) {
				log.append(logTxt);
				log.append(line);	
			}
			return log.toString();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to start the process or read from it gives null rather than a partial
			// log. The reader is closed in the finally block either way.
			return null;
		}
		finally{
			if(input != null){
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the shorter side of the default display, so the value does not depend on rotation.
	 * getSrceenHight returns the longer side in the same way.
	 */
	public static int getSrceenWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();		
		int width = display.getWidth();
		int height = display.getHeight();
		return Math.min(width, height);
	}

	public static int getSrceenHight(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();		
		int width = display.getWidth();
		int height = display.getHeight();
		return Math.max(width, height);
	}

	/**
	 * Unlike the two methods above, this keeps the display's current width and height order, so
	 * the values swap when the device rotates.
	 */
	public static Dimension getScreenDimension(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();		
		int x = display.getWidth();
		int y = display.getHeight();

		return new Dimension(x, y);
	}

	public static boolean isXlargeScreen(Context context){
		return isSrceenAtLeast(context, Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	public static boolean isLargeScreen(Context context){
		return isSrceenAtLeast(context, Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * Compare the current screen size with {@code minSize}.
	 * @param context
	 * @param minSize Integer constant (one of:
	 * {@code Configuration.SCREENLAYOUT_SIZE_SMALL,Configuration.SCREENLAYOUT_SIZE_NORMAL,
		Configuration.SCREENLAYOUT_SIZE_LARGE,Configuration.SCREENLAYOUT_SIZE_XLARGE})
	 * @return
	 */
	public static boolean isSrceenAtLeast(Context context, int minSize){		
		// The mask leaves only the size bits. The size constants rise from small to xlarge, so >=
		// means "this size or bigger". For example, a large screen asked about xlarge compares 3
		// >= 4 and gives false.
		final int layout = context.getResources().getConfiguration().screenLayout;
		final int masked = layout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return masked >= minSize; 
	}

	@SuppressLint("InlinedApi")
	public static ScreenDensity getScreenDensity(Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return ScreenDensity.create(metrics.density);
	}


	/**
	 * Convert Density Pixels (dp) to real Pixels depending
	 * on current screen configuration. 
	 * @param context
	 * @param dp - Density pixels to convert.
	 * @return
	 */
	public static int dpToPx(Context context, int dp){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float f = metrics.density;
		// Adding 0.5 before the int cast rounds positive results half up. For example, 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		int ret = (int) (dp * f + 0.5);  
		return ret;
	}

	@SuppressLint("InlinedApi")
	public static boolean isVibrateActive(Context context, int vibrationType){
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		int vibrateType = am.getVibrateSetting(vibrationType);
		// Vibrate ringer mode is always true. Normal mode is true only if the setting for
		// vibrationType is on. Silent mode gives false.
		return (ringerMode == AudioManager.RINGER_MODE_VIBRATE) || 
				(ringerMode == AudioManager.RINGER_MODE_NORMAL && vibrateType == AudioManager.VIBRATE_SETTING_ON);						
	}

	public static boolean isTelephonyAvailable(Context context){

		boolean ret = false;
		// True only when the device has the telephony feature and the SIM is READY. Every other
		// SIM state, such as absent or locked, gives false.
		boolean isPhone = context.getPackageManager().
				hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		if(isPhone){
			TelephonyManager telMgr = (TelephonyManager)
					context.getSystemService(Context.TELEPHONY_SERVICE);

			int simState = telMgr.getSimState();
			switch (simState) {
			case TelephonyManager.SIM_STATE_READY:
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public static boolean checkPermission(Context c, String perm) { 
		boolean ret = false;
		// A null context or an empty permission name gives false without any check.
		if (c == null || StringExtra.isNullOrEmpty(perm)) { 
			return ret;  
		}

		int res = c.checkCallingOrSelfPermission(perm);
		
		if (res == PackageManager.PERMISSION_GRANTED) { 
			ret = true; 
		} 

		return ret;
	} 
	

	/**
	 * Retrieves current {@code Configuration.screenLayout}.
	 * @param context
	 * 
	 * @see Configuration.SCREENLAYOUT_SIZE_SMALL,
	 * Configuration.SCREENLAYOUT_SIZE_NORMAL, 
	 * Configuration.SCREENLAYOUT_SIZE_LARGE, 
	 * Configuration.SCREENLAYOUT_SIZE_XLARGE
	 * @return value <b>0</b> if retrieval fails.
	 */
	public static int getScreenLayout(Context context){
		// 0 is kept on failure. It also equals the size bits of an undefined layout, so callers
		// cannot tell the two apart.
		int ret = 0;
		try{
			ret = context.getResources().getConfiguration().screenLayout  & 
					Configuration.SCREENLAYOUT_SIZE_MASK;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * Exact, case-sensitive match against the system's shared library names. A null context, an
	 * empty name or a null list gives false.
	 */
	public static boolean isSystemLibAvailable(Context context, String libName){
		boolean ret = false;

		if( context != null && StringExtra.isNullOrEmpty(libName) == false ){

			String[] sysLibs =  context.getPackageManager().getSystemSharedLibraryNames();
			if(sysLibs != null){
				for( String sysLib : sysLibs ){
					if(libName.equals(sysLib)){
						ret = true;
						break;
					}
				}
			}		
		}

		return ret;
	}

	private static final String DEFAULT_CLIENT_VERSION_PREFIX = "FriendCallerAndroid";

	public static String getClientVersionPrefix(Context context) {
		String ret = DEFAULT_CLIENT_VERSION_PREFIX;
		try {
			String affiliateId = "";

			affiliateId = AffiliateManager.instance().getAffiliateId();

			// Without an affiliate id the default prefix is used. Otherwise it is
			// "SDK_<affiliateId>#<appId>". Any exception keeps the default.
			ret = StringExtra.isNullOrEmpty(affiliateId) ?
					DEFAULT_CLIENT_VERSION_PREFIX : 
						String.format("SDK_%s#%s", 
								AffiliateManager.instance().getAffiliateId(),
								AffiliateManager.instance().getAppId());


		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	};

	public static String getClientVersionString(Context context){
		String ret = DEFAULT_CLIENT_VERSION_PREFIX;
		try {
			String prefix = getClientVersionPrefix(context);
			// Locale.US keeps the %d numbers in plain ASCII digits. The density is written as its
			// enum name, for example HDPI, and the telephony flag as true or false. The output
			// looks like prefix::versionName::model::apiLevel::layout::density::telephony.
			ret = String.format(Locale.US,
					"%s::%s::%s::%d::%d::%s::%b",
					prefix,
					AppExtra.getVersionName(context),
					DeviceExtra.getModel(),
					DeviceExtra.getApiLevel(),
					DeviceExtra.getScreenLayout(context),
					DeviceExtra.getScreenDensity(context),
					DeviceExtra.isTelephonyAvailable(context));
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback keeps the same count of "::" fields so the string has the same shape as
			// a successful one.
			ret = DEFAULT_CLIENT_VERSION_PREFIX + "::???::???::???::???::???::???::???";
		}


		return ret;
	}

	public static int getRotation(Context context) {
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final int ret;
		// Turns the Surface rotation constants into degrees. Any other value counts as 0.
		switch (wm.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			ret = 0;
			break;
		case Surface.ROTATION_90:
			ret = 90;
			break;
		case Surface.ROTATION_180:
			ret = 180;
			break;
		case Surface.ROTATION_270:
			ret = 270;
			break;
		default:
			ret = 0;
		}
		return ret;
	}
}
