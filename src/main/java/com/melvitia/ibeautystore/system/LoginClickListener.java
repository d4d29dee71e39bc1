/*
 * Submits a login from LoginFragment once its inputs validate. It builds a UserModel from name and
 * password, shows progress and disables the login button. Then it calls userAction with the barber
 * login code when the saloner radio is checked, and with the supplier login code otherwise.
 */
package com.melvitia.ibeautystore.system;

import android.view.View;

import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.UserModel;

class LoginClickListener implements View.OnClickListener
{
	private final LoginFragment	fragment;

	LoginClickListener(LoginFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		if (fragment.validateInputs())
		{
			UserModel user = new UserModel();
			String name = fragment.loginNameEdit.getText().toString();
			String password = fragment.passwordEdit.getText()
					.toString();
			// The name is stored under the key "acount" exactly as written, before the request is
			// sent, so it is saved whether or not the login succeeds.
			fragment.accountStore.putString("acount", fragment.loginNameEdit
					.getText().toString());
			user.account = name;
			user.password = password;
			fragment.showProgress("正在登陆");
			// Making the button unclickable stops further taps from sending a second request while
			// this one is pending.
			fragment.loginButton.setClickable(false);
			if (fragment.salonerRadio.isChecked())
			{
				fragment.apiService
						.userAction(fragment, user, SupplierApi.BARBER_LOGIN);
			}
			else
			{
				fragment.apiService.userAction(fragment, user,
						SupplierApi.SUPPLIER_LOGIN);
			}

		}
	}
}
