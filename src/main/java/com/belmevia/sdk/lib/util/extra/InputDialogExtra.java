/*
 * Shows a non-cancelable text input dialog whose validator rejects empty input. When the dialog
 * closes, it tells the InputCallback whether the user confirmed and what text came back. The
 * shorter overload passes null text, so the field starts empty.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;

import com.belmevia.sdk.lib.controlfoundation.dialogs.DialogResult;
import com.belmevia.sdk.lib.controlfoundation.dialogs.InputTextDialog;
import com.belmevia.sdk.lib.controlfoundation.dialogs.OnDialogCloseListener;
import com.belmevia.sdk.lib.inputvalidation.NotEmptyValidator;
import com.belmevia.sdk.lib.util.InputCallback;
import com.belmevia.sdk.lib.util.ParameterTypeValidator;

public class InputDialogExtra {

	public static void getIntput(Context context, String title, InputCallback cb) {
		getIntput(context, title, null, cb);
	}
	
	public static void getIntput(Context context, String title, String text, InputCallback cb) {
	
		final InputCallback inputCallback = cb;
		InputTextDialog dlg = new InputTextDialog(context);
		dlg.setValidator(new NotEmptyValidator(""));
		dlg.setTitle(title);
		if(text != null) {
			dlg.getInput().setText(text);
			// Prefilled text is selected, so typing replaces it.
			dlg.selectAll();
		}
		// Not cancelable, so the dialog can only close through the close listener, which always
		// reports to the callback.
		dlg.setCancelable(false);		
		dlg.setCloseListener(new OnDialogCloseListener() {
			@Override
			public void onDismiss(final DialogResult result, Object... data) {
				String text = null;
				// The text is taken only when ParameterTypeValidator accepts the data as a String;
				// otherwise the callback gets null, even on a positive result.
				if(ParameterTypeValidator.validate(String.class, data)) {
					text = (String)data[0];
				}
				final boolean positive = (result == DialogResult.Positive); 
				if(inputCallback != null) {
					inputCallback.onInputResult(positive, text);
				}
			}
		});
		
		dlg.show();	
	};
}
