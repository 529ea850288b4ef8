package com.belmevia.sdk.core.management.affiliate.data;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root of the affiliate info returned by the service. Unknown XML is ignored. Attributes are
 * optional, while several child elements are required.
 */
@Root(name = "C2CallAffiliate", strict = false)
public class C2CallAffiliate {
	
	@Attribute(name = "AffiliateId", required = false)
	private String _affiliateId;
	
	@Attribute(name = "AffiliateType", required = false)
	private String _affiliateType;

	@Attribute(name = "InviteRedirect", required = false)
	private String _inviteRedirect;

	@Attribute(name = "PaymentRedirect", required = false)
	private String _paymentRedirect;

	/**
	 * Raw string. AccountType.create converts it, and an unknown or empty value leaves the
	 * affiliate with no account level at all.
	 */
	@Attribute(name = "AccountType", required = false)
	private String _accountType;	
	
	@Element(name = "AffiliateName", required = false)
	private String _affiliateName;
	
	/**
	 * Each inline AllowIP element adds one string. The list stays null when none are present.
	 */
	@ElementList(entry = "AllowIP", inline = true, required = false)
	private List<String> _allowIpList;
	
	@Element(name = "AuthSession", required = false)
	private AuthSession _authSession;
	
	/**
	 * Required elements: parsing fails if Firstname, Name, Password, EMail, Company, Country,
	 * confirmed, wantsNewsletter or SecurityToken is missing.
	 */
	@Element(name = "Firstname", required = true)
	private String _firstName;
	
	@Element(name = "Name", required = true)
	private String _name;
	
	@Element(name = "Password", required = true)
	private String _password;
	
	@Element(name = "EMail", required = true)
	private String _email;
	
	@Element(name = "Company", required = true)
	private String _company;
	
	@Element(name = "PhoneNumber", required = false)
	private String _phoneNumber;

	@Element(name = "Country", required = true)
	private String _country;	

	/**
	 * Element names are case-sensitive. These two start lowercase, unlike the rest.
	 */
	@Element(name = "confirmed", required = true)
	private boolean _confirmed;
	
	@Element(name = "wantsNewsletter", required = true)
	private boolean _wantsNewsletter;
	
	@Element(name = "SecurityToken", required = true)
	private String _securityToken;
	
	/**
	 * Repeated inline AffiliateApp elements. AffiliateManager reads only the first one.
	 */
	@ElementList(entry = "AffiliateApp", inline = true, required = false)
	private List<AffiliateApp> _affiliateApps;

	public String getAccountType(){
		return _accountType;
	}
	
	public void setAccountType(String accountType){
		_accountType = accountType;
	}
	
	/**
	 * @return the affiliateId
	 */
	public String getAffiliateId() {
		return _affiliateId;
	}
	/**
	 * @param affliateId the affiliateId to set
	 */
	public void setAffiliateId(String affliateId) {
		this._affiliateId = affliateId;
	}
	/**
	 * @return the affiliateType
	 */
	public String getAffiliateType() {
		return _affiliateType;
	}
	/**
	 * @param affiliateType the affiliateType to set
	 */
	public void setAffiliateType(String affiliateType) {
		this._affiliateType = affiliateType;
	}
	
	public String getInviteRedirect(){
		return _inviteRedirect;
	}
	public void setInviteRedirect(String inviteRedirect){
		_inviteRedirect = inviteRedirect;
	}
	
	public String getPaymentRedirect(){
		return _paymentRedirect;
	}
	public void setPaymentRedirect(String paymentRedirect){
		_paymentRedirect = paymentRedirect;
	}	
	
	/**
	 * @return the affiliateName
	 */	
	public String getAffiliateName() {
		return _affiliateName;
	}
	/**
	 * @param affiliateName the affiliateName to set
	 */
	public void setAffiliateName(String affiliateName) {
		this._affiliateName = affiliateName;
	}
	/**
	 * @return the allowIp
	 */
	public List<String> getAllowIpList() {
		return _allowIpList;
	}
	
	/**
	 * @param allowIpList the allowIp to set
	 */
	public void setAllowIpList(List<String> allowIpList) {
		this._allowIpList = allowIpList;
	}
	/**
	 * @return the authSession
	 */
	public AuthSession getAuthSession() {
		return _authSession;
	}
	/**
	 * @param authSession the authSession to set
	 */
	public void setAuthSession(AuthSession authSession) {
		this._authSession = authSession;
	}

	
	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return _firstName;
	}
	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this._firstName = firstName;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return _name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this._name = name;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return _password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this._password = password;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return _email;
	}
	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this._email = email;
	}
	/**
	 * @return the company
	 */
	public String getCompany() {
		return _company;
	}
	/**
	 * @param company the company to set
	 */
	public void setCompany(String company) {
		this._company = company;
	}
	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return _phoneNumber;
	}
	/**
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this._phoneNumber = phoneNumber;
	}
	
	/**
	 * @return the country
	 */
	public String getCountry() {
		return _country;
	}
	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		this._country = country;
	}	
	
	/**
	 * @return the confirmed
	 */
	public boolean isConfirmed() {
		return _confirmed;
	}
	/**
	 * @param confirmed the confirmed to set
	 */
	public void setConfirmed(boolean confirmed) {
		this._confirmed = confirmed;
	}
	/**
	 * @return the wantsNewsletter
	 */
	public boolean isWantsNewsletter() {
		return _wantsNewsletter;
	}
	/**
	 * @param wantsNewsletter the wantsNewsletter to set
	 */
	public void setWantsNewsletter(boolean wantsNewsletter) {
		this._wantsNewsletter = wantsNewsletter;
	}
	/**
	 * @return the securityToken
	 */
	public String getSecurityToken() {
		return _securityToken;
	}
	/**
	 * @param securityToken the securityToken to set
	 */
	public void setSecurityToken(String securityToken) {
		this._securityToken = securityToken;
	}


	/**
	 * @return the affliateApps
	 */
	public List<AffiliateApp> getAffiliateApps() {
		return _affiliateApps;
	}


	/**
	 * @param affliateApps the affliateApps to set
	 */
	public void setAffiliateApps(List<AffiliateApp> affliateApps) {
		this._affiliateApps = affliateApps;
	}

}
