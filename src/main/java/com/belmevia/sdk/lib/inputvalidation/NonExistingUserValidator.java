/*
 * Asynchronously accepts an email address only if it is well formed and the connection reports no
 * existing user with it. The hint it reports tells a taken address apart from a failed lookup.
 */
package com.belmevia.sdk.lib.inputvalidation;

import com.belmevia.sdk.lib.c2callclient.AndroidC2CallConnection;
import com.belmevia.sdk.lib.util.ParameterTypeValidator;

public class NonExistingUserValidator extends BaseAsyncValidator{
	
	public NonExistingUserValidator(String normalInvalidHint, String badConnectionInvalidhint, AndroidC2CallConnection connection, IValidationListener listener) {
	
		super(normalInvalidHint, listener);
		_normalInvalidHint = normalInvalidHint;
		_badConnectionInvalidHint = badConnectionInvalidhint;
		_connection = connection;
	}
	
	@Override
	protected boolean asyncValidate(Object... data) {
		
		boolean isNotExisting = false;
		String email = (String)data[0];						
		// A malformed address returns false without contacting the server, and the hint then keeps
		// whatever was last set, which is the normal hint at first.
		boolean isValidEmailAddress = _emailValidator.validate(email).isValid();
		
		if(isValidEmailAddress){
			try{
				isNotExisting = !_connection.isExistingUser(email);
				// The normal hint is restored here because an earlier failed lookup may have left
				// the bad-connection hint in place.
				this.setInvalidHint(_normalInvalidHint);
			}
			catch(Exception e){
				//connection problem: treat as invalid and report the bad connection hint
				isNotExisting = false;
				this.setInvalidHint(_badConnectionInvalidHint);
			}
		}
		
		return isNotExisting;
	}
	
	@Override
	protected boolean validateParameters(Object... data) {
		return ParameterTypeValidator.validate(String.class, data);
	}
	

	private EmailValidator _emailValidator = new EmailValidator("");
	private String _normalInvalidHint;
	private String _badConnectionInvalidHint;
	private AndroidC2CallConnection _connection;
}
