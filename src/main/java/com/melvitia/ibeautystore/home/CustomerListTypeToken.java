/*
 * Gson type token for List<CustomerModel>; the fragment it holds is not read in this class.
 */
package com.melvitia.ibeautystore.home;

import com.melvitia.ibeautystore.model.CustomerModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CustomerListTypeToken extends TypeToken<List<CustomerModel>>{
	final CusListFragment fragment;
	CustomerListTypeToken(CusListFragment fragment) {
		this.fragment = fragment;
	}
}
