/*
 * Captures List<OrderModel> as a Gson type so that order JSON arrays deserialize into typed
 * models; it also keeps the owning OrderPagerFragment.
 */
package com.melvitia.ibeautystore.home;

import com.melvitia.ibeautystore.model.OrderModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class OrderPagerTypeToken extends TypeToken<List<OrderModel>> {
	final OrderPagerFragment fragment;
	OrderPagerTypeToken(OrderPagerFragment fragment){this.fragment = fragment;}
}
