/*
 * Submits a password reset from ForgetFragment once inputs validate. It sends the mobile number,
 * new password and verification code through presenter.userAction with either the barber reset
 * code or the supplier reset code.
 */
package com.melvitia.ibeautystore.system;

import android.view.View;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.UserModel;

class ResetPasswordClickListener implements View.OnClickListener
{
	private final ForgetFragment	fragment;

	ResetPasswordClickListener(ForgetFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		UserModel user = new UserModel();
		if (fragment.validateInputs())
		{
			user.mobile = fragment.phoneInput.getText().toString();
			user.password = fragment.passwordInput.getText().toString();
			user.verifyCode = fragment.codeInput.getText().toString();
			fragment.showProgress("正在为您重置密码...");
			// The confirm button is made unclickable before the request is sent, to block repeat
			// submissions.
			fragment.confirmButton.setClickable(false);
			// The arguments must carry an "isfirst" string. When it is "true", the account type
			// comes from the app's isBarber flag. Otherwise it comes from whichever of the two
			// radio buttons is checked.
			if (fragment.getArguments().getString("isfirst").equals("true"))
			{
				if (MelvitiaApp.getInstance().isBarber())
				{
					fragment.presenter.userAction(fragment, user, SupplierApi.BARBER_PASSWORD_RESET);
				}
				else
				{
					fragment.presenter.userAction(fragment, user, SupplierApi.PASSWORD_RESET);
				}
			}
			else
			{
				if (fragment.salonerRadio.isChecked())
				{
					fragment.presenter.userAction(fragment, user, SupplierApi.BARBER_PASSWORD_RESET);
				}
				else if (fragment.salonRadio.isChecked())
				{
					fragment.presenter.userAction(fragment, user, SupplierApi.PASSWORD_RESET);
				}
			}

		}
	}
}
