/*
 * Immutable pair of a result type and an optional detail text, with shared instances for the plain
 * valid and invalid cases.
 */
package com.belmevia.sdk.lib.inputvalidation;

public class ValidationResult {
	/**
	 * These shared instances are public and non-final, so code can reassign them.
	 */
	public static ValidationResult Valid = new ValidationResult(true);
	public static ValidationResult InValid = new ValidationResult(false);

	public ValidationResult (boolean isValid) {
		this(isValid, null);
	}

	public ValidationResult (boolean isValid, String detail) {
		// The boolean form can only produce Valid or Invalid; Idle is only reachable through the
		// type-based constructors.
		this(isValid ? ValidationResultType.Valid :  ValidationResultType.Invalid, detail);
	}

	public ValidationResult (ValidationResultType resultType) {
		this(resultType, null);
	}
	public ValidationResult (ValidationResultType resultType, String detail) {
		_resultType = resultType;
		_detail = detail;
	}

	public String getDetail(){
		return _detail;
	}

	/**
	 * For a non-null type, exactly one of isValid, isIdle and isInvalid is true.
	 */
	public boolean isValid(){
		return _resultType == ValidationResultType.Valid;
	}

	public boolean isIdle(){
		return _resultType == ValidationResultType.Idle;
	}

	public boolean isInvalid(){
		return _resultType == ValidationResultType.Invalid;
	}

	public ValidationResultType getResultType(){
		return _resultType;
	}

	private ValidationResultType _resultType;
	private String _detail;


}
