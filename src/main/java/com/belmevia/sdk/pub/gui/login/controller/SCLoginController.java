package com.belmevia.sdk.pub.gui.login.controller;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.c2callclient.util.LoginManager;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Controller of the login screen. The login runs in the background through LoginManager, which
 * also stores the remembered credentials and shows the failure message; on success the screen
 * finishes, so the host can open the main screen.
 */
public class SCLoginController extends SCBaseController<SCLoginViewHolder> implements ILoginController {

	public SCLoginController(View v, SCViewDescription vd) {
		super(v, vd);
	}

	@Override
	public void onButtonLoginClick(View v) {
		login();
	}

	@Override
	public void onButtonForgotPassClick(View v) {
		C2CallSdk.startControl().openForgotPassword(getContext(), v, R.layout.sc_forgot_password, StartType.Auto);
	}

	@Override
	public void login() {
		final SCLoginViewHolder vh = getViewHolder();
		final String user = getText(vh.getItemEditUsername()).trim();
		final String pass = getText(vh.getItemEditPassword());
		Ln.d("fc_tmp", "SCLoginController.login() - user: %s", user);

		if (StringExtra.isNullOrEmpty(user)) {
			setError(vh.getItemEditUsername(), getContext().getString(R.string.sc_hint_enter_email));
			requestFocus(vh.getItemEditUsername());
			return;
		}
		setError(vh.getItemEditUsername(), null);
		if (StringExtra.isNullOrEmpty(pass)) {
			setError(vh.getItemEditPassword(), getContext().getString(R.string.sc_hint_password_mismatch));
			requestFocus(vh.getItemEditPassword());
			return;
		}
		setError(vh.getItemEditPassword(), null);

		// Without a remember switch in the layout the password is remembered, as in
		// SCCoreFacade.login(user, pass).
		final boolean rememberMe = vh.getItemSwitchRememberPass() == null || isChecked(vh.getItemSwitchRememberPass());

		LoginManager.instance().loginAsyncTask(getContext(), user, pass, rememberMe, null, new LoginManager.IResultListener() {
			@Override
			public void onResult(int result) {
				Ln.d("fc_tmp", "SCLoginController.login() - result: %d", result);
				if (result == 0) {
					finish();
				}
			}
		});
	}

	@Override
	protected SCLoginViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCLoginViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(SCLoginViewHolder vh) {
		if (vh == null) {
			throw new IllegalStateException("ViewHolder must not be null!");
		}

		bindClickListener(vh.getItemButtonLogin(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonLoginClick(v);
			}
		});
		bindClickListener(vh.getItemButtonForgotPass(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonForgotPassClick(v);
			}
		});
		// The editor action of the password field logs in, like the button.
		bindEditActionListener(vh.getItemEditPassword(), new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				login();
				return true;
			}
		});
	}
}
