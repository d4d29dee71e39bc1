/*
 * Captures the generic type List<FundAccountModel> for Gson, so a JSON array can be deserialized
 * into typed fund-account models; it also keeps the owning fragment.
 */
package com.melvitia.ibeautystore.home;

import com.melvitia.ibeautystore.model.FundAccountModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class FundAccountListToken extends TypeToken<List<FundAccountModel>> {
	final InComeFragment fragment;
	FundAccountListToken(InComeFragment fragment){this.fragment = fragment;}
}
