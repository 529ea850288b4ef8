/*
 * Maps one AffiliateApp XML element to an app's title, mode, platform, identifier, secret, and its
 * lists of used features, ad spaces and ad networks. The three lookup methods scan those lists
 * linearly and return the first match, or null or false, treating a missing list as empty.
 * AffiliateManager reads only the first such app of an affiliate and may fill in its secret after
 * loading.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.ads.AdSpaceId;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Non-strict, so XML content not mapped by these fields is skipped.
 */
@Root(name = "AffiliateApp", strict = false)
public class AffiliateApp {

	@Attribute(name = "AppTitle", required = true)
	private String _appTitle;

	@Attribute(name = "AppMode", required = true)
	private String _appMode;

	@Attribute(name = "AppDescription", required = false)
	private String _appDescription;

	@Attribute(name = "AppPlatform", required = true)
	private String _appPlatform;

	/**
	 * Read from a child element rather than an attribute, unlike the title, mode and platform
	 * above. Because it is required, XML without it fails to load.
	 */
	@Element(name = "AppIdentifier", required = true)
	private String _appIdentifier;

	/**
	 * Optional. When it is absent or empty, AffiliateManager substitutes the secret from the SDK
	 * credentials after loading.
	 */
	@Element(name = "AppSecret", required = false)
	private String _appSecret;

	@Element(name = "AppUrl", required = false)
	private String _appUrl;

	/**
	 * Inline lists: the repeated AppUse, AdSpace and AdNetwork children sit directly under the app
	 * element. When none are present the field stays null, which the lookups below handle.
	 */
	@ElementList(entry = "AppUse", inline = true, required = false)
	private List<String> _appUseList;

	@ElementList(entry = "AdSpace", inline = true, required = false)
	private List<AdSpace> _adSpaces;

	@ElementList(entry = "AdNetwork", inline = true, required = false)
	private List<AdNetwork> _adNetworks;
	
	@Attribute(name = "AppUserVisibility", required = false)
	private String _appUserVisibility;

	@Attribute(name = "AppGcmApiKey", required = false)
	private String _gcmApiKey;

	/**
	 * Compares id.value() with each space's Name, case-sensitively, and returns the first match; a
	 * space without a name never matches.
	 */
	public AdSpace getAdSpace(AdSpaceId id) {
		if (_adSpaces == null) {
			return null;
		}

		for (AdSpace space : _adSpaces) {
			if (id.value().equals(space.getName())) {
				return space;
			}
		}
		return null;
	}

	/**
	 * Converts each network's Provider string with AdNetworkType.create and compares the result by
	 * identity, so the first network whose provider maps to the requested type wins.
	 */
	public AdNetwork getAdNetwork(AdNetworkType type) {
		if (_adNetworks == null) {
			return null;
		}

		for (AdNetwork adn : _adNetworks) {
			AdNetworkType curType = AdNetworkType.create(adn.getProvider());
			if (curType == type) {
				return adn;
			}
		}

		return null;
	}

	/**
	 * Compares feature.value() with each listed string, skipping null entries. For example, a list
	 * holding "USE_SMS" answers true for AppUse.USE_SMS.
	 */
	public boolean usesFeature(AppUse feature) {
		if (_appUseList == null) {
			return false;
		}

		for (String cur : _appUseList) {
			if (cur != null) {
				if (cur.equals(feature.value())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the appDescription
	 */
	public String getAppDescription() {
		return _appDescription;
	}

	/**
	 * @param appDescription
	 *            the appDescription to set
	 */
	public void setAppDescription(String appDescription) {
		this._appDescription = appDescription;
	}

	/**
	 * @return the appMode
	 */
	public String getAppMode() {
		return _appMode;
	}

	/**
	 * @param appMode
	 *            the appMode to set
	 */
	public void setAppMode(String appMode) {
		this._appMode = appMode;
	}

	/**
	 * @return the appPlatform
	 */
	public String getAppPlatform() {
		return _appPlatform;
	}

	/**
	 * @param appPlatform
	 *            the appPlatform to set
	 */
	public void setAppPlatform(String appPlatform) {
		this._appPlatform = appPlatform;
	}

	/**
	 * @return the appTitle
	 */
	public String getAppTitle() {
		return _appTitle;
	}

	/**
	 * @param appTitle
	 *            the appTitle to set
	 */
	public void setAppTitle(String appTitle) {
		this._appTitle = appTitle;
	}

	/**
	 * @return the appIdentifier
	 */
	public String getAppIdentifier() {
		return _appIdentifier;
	}

	/**
	 * @param appIdentifier
	 *            the appIdentifier to set
	 */
	public void setAppIdentifier(String appIdentifier) {
		this._appIdentifier = appIdentifier;
	}

	/**
	 * @return the appSecret
	 */
	public String getAppSecret() {
		return _appSecret;
	}

	/**
	 * @param appSecret
	 *            the appSecret to set
	 */
	public void setAppSecret(String appSecret) {
		this._appSecret = appSecret;
	}

	/**
	 * @return the appUrl
	 */
	public String getAppUrl() {
		return _appUrl;
	}

	/**
	 * @param appUrl
	 *            the appUrl to set
	 */
	public void setAppUrl(String appUrl) {
		this._appUrl = appUrl;
	}

	/**
	 * @return the appUseList
	 */
	public List<String> getAppUseList() {
		return _appUseList;
	}

	/**
	 * @param appUseList
	 *            the appUseList to set
	 */
	public void setAppUseList(List<String> appUseList) {
		this._appUseList = appUseList;
	}

	/**
	 * @return the adNetworks
	 */
	public List<AdNetwork> getAdNetworks() {
		return _adNetworks;
	}

	/**
	 * @param adNetworks
	 *            the adNetworks to set
	 */
	public void setAdNetworks(List<AdNetwork> adNetworks) {
		this._adNetworks = adNetworks;
	}

	/**
	 * @return the adSpaces
	 */
	public List<AdSpace> getAdSpaces() {
		return _adSpaces;
	}

	/**
	 * @param adSpaces
	 *            the adSpaces to set
	 */
	public void setAdSpaces(List<AdSpace> adSpaces) {
		this._adSpaces = adSpaces;
	}

    public String getAppUserVisibility() {
        return _appUserVisibility;
    }

    public void setAppUserVisibility(String appUserVisibility) {
        this._appUserVisibility = appUserVisibility;
    }

    public String getGcmApiKey() {
        return _gcmApiKey;
    }

    public void setGcmApiKey(String gcmApiKey) {
        this._gcmApiKey = gcmApiKey;
    }

}
