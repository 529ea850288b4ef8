/*
 * Turns an EditText into password entry by setting the password input variation and a
 * transformation that masks typed characters; a null field is ignored.
 */
package com.belmevia.sdk.lib.util.extra;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class EditTextExtra {
	
	@SuppressWarnings("deprecation")
	public static void makePasswordField(EditText edit) {
		if(edit != null) {
			edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}		
	}

}
