/*
 * Static accessors that keep the signed-in user's profile, token and salon settings as strings in
 * the app's default SharedPreferences. Each setter commits synchronously on its own edit; the get
 * methods default to null, but getAuthToken defaults to an empty string. Login state is read from
 * the chosen account alone, saveUser copies a whole UserModel in and then hands it to MelvitiaApp,
 * and logout erases the entire default preference file.
 */
package com.melvitia.ibeautystore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.model.UserModel;

import java.util.UUID;

public class UserPrefs {

	/**
	 * Stored key names; renaming any of them orphans values already saved under the old name on
	 * installed devices.
	 */
	private static final String chosenAccountKey = "chosen_account_ibeautystore";
	private static final String gcmKeyPrefKey = "gcm_key_ibeautystore";
	private static final String authTokenKey = "auth_token_ibeautystore";
	private static final String userTypeKey = "user_type_ibeautystore";
	private static final String userIdKey = "user_id_ibeautystore";
	private static final String userMobileKey = "user_mobile_ibeautystore";
	private static final String userPwdKey = "user_pwd_ibeautystore";
	private static final String userNameKey = "user_name_ibeautystore";
	private static final String userImageUrlKey = "user_image_url_ibeautystore";
	private static final String userProvinceKey = "user_province_ibeautystore";
	private static final String userCityKey = "user_city_ibeautystore";
	private static final String userDistrictKey = "user_district_ibeautystore";
	private static final String userLongitudeKey = "user_longitude_ibeautystore";
	private static final String userLatitudeKey = "user_latitude_ibeautystore";
	private static final String userDetailKey = "user_detail_ibeautystore";
	private static final String userDisKey = "user_dis_ibeautystore";
	private static final String userSupplierIdKey = "user_supplier_id_ibeautystore";
	private static final String userSupplierNameKey = "user_supplier_name_ibeautystore";
	private static final String userNicknameKey = "user_nickname_ibeautystore";
	private static final String userRealnameKey = "user_realname_ibeautystore";
	private static final String userGenderKey = "user_gender_ibeautystore";
	private static final String userAgeKey = "user_age_ibeautystore";
	private static final String userDescKey = "user_desc_ibeautystore";

	private static final String salonBusinessTimeKey = "salon_business_time";
	private static final String salonStateKey = "salon_state";

	/**
	 * Every accessor goes through the default preferences file, so these keys share it with any
	 * other code using that file.
	 */
	private static SharedPreferences getPrefs(Context cxt) {
		 return PreferenceManager.getDefaultSharedPreferences(cxt);
	}
	
	/**
	 * Clears the whole default file, not only the keys declared here, and commits synchronously.
	 */
	public static void clearAll(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().clear().commit();
	}
		
	/**
	 * A user counts as logged in when the chosen account is non-null and non-empty; the token and
	 * id are not consulted.
	 */
	public static boolean isLoggedIn(Context cxt){
		return !TextUtils.isEmpty(getChosenAccount(cxt));
	}
	
	/**
	 * Null when no account has been saved or after clearAll.
	 */
	public static String getChosenAccount(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(chosenAccountKey, null);
	}
	public static String getUserId(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userIdKey, null);
	}
	/**
	 * Writes and commits synchronously; the commit result is ignored and true is returned
	 * regardless, and the boolean setters below follow the same pattern.
	 */
	public static boolean setUserId(Context cxt,String id) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userIdKey, id).commit();
		return true;
	}
	public static String getUserPwd(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userPwdKey, null);
	}
	/**
	 * saveUser calls this with null, and putString with null removes the key, so any earlier
	 * password is gone.
	 */
	public static boolean setUserPwd(Context cxt,String pwd) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userPwdKey, pwd).commit();
		return true;
	}
	public static String getUserDetail(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userDetailKey, null);
	}
	public static boolean setUserDetail(Context cxt,String detail) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userDetailKey, detail).commit();
		return true;
	}
	public static String getUserDis(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userDisKey, null);
	}
	/**
	 * saveUser stores basic_discount here; for barbers it comes from the nested supplier.
	 */
	public static boolean setUserDis(Context cxt,String dis) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userDisKey, dis).commit();
		return true;
	}
	public static String getUserMobile(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userMobileKey, null);
	}
	public static boolean setUserMobile(Context cxt,String mobile) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userMobileKey, mobile).commit();
		return true;
	}
	public static String getUserName(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userNameKey, null);
	}
	public static boolean setUserName(Context cxt,String name) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userNameKey, name).commit();
		return true;
	}
	
	/**
	 * Holds the text built in saveUser, morning time and night time joined by a hyphen.
	 */
	public static boolean setSalonBusinessTime(Context cxt,String time) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(salonBusinessTimeKey, time).commit();
		return true;
	}
	public static boolean setSalonState(Context cxt,String state) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(salonStateKey, state).commit();
		return true;
	}
	public static String getSalonBusinessTime(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(salonBusinessTimeKey, null);
	}
	public static String getSalonState(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(salonStateKey, null);
	}
	
	public static String getUserImageUrl(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userImageUrlKey, null);
	}
	public static boolean setUserImageUrl(Context cxt,String url) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userImageUrlKey, url).commit();
		return true;
	}
	public static String getUserProvince(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userProvinceKey, null);
	}
	public static boolean setUserProvince(Context cxt,String province) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userProvinceKey, province).commit();
		return true;
	}
	public static String getUserCity(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userCityKey, null);
	}
	public static boolean setUserCity(Context cxt,String city) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userCityKey, city).commit();
		return true;
	}
	public static String getUserDistrict(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userDistrictKey, null);
	}
	public static boolean setUserDistrict(Context cxt,String district) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userDistrictKey, district).commit();
		return true;
	}
	public static String getUserType(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userTypeKey, null);
	}
	public static boolean setUserType(Context cxt,String type) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userTypeKey, type).commit();
		return true;
	}
	public static String getUserSupplierId(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userSupplierIdKey, null);
	}
	public static boolean setUserSupplierId(Context cxt,String supplierId) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userSupplierIdKey, supplierId).commit();
		return true;
	}
	public static String getUserNickname(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userNicknameKey, null);
	}
	public static boolean setUserNickname(Context cxt,String nickname) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userNicknameKey, nickname).commit();
		return true;
	}
	public static String getUserRealname(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userRealnameKey, null);
	}
	public static boolean setUserRealname(Context cxt,String userRealname) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userRealnameKey, userRealname).commit();
		return true;
	}
	public static String getUserGender(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userGenderKey, null);
	}
	public static boolean setUserGender(Context cxt,String gender) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userGenderKey, gender).commit();
		return true;
	}
	public static String getUserAge(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userAgeKey, null);
	}
	public static boolean setUserAge(Context cxt,String age) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userAgeKey, age).commit();
		return true;
	}
	public static String getUserSupplierName(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userSupplierNameKey, null);
	}
	public static boolean setUserSupplierName(Context cxt,String supplierName) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userSupplierNameKey, supplierName).commit();
		return true;
	}
	public static String getUserDesc(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userDescKey, null);
	}
	public static boolean setUserDesc(Context cxt,String desc) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userDescKey, desc).commit();
		return true;
	}
	public static String getUserLongitude(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userLongitudeKey, null);
	}
	public static boolean setUserLongitude(Context cxt,String longitude) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userLongitudeKey, longitude).commit();
		return true;
	}
	public static String getUserLatitude(Context cxt) {
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(userLatitudeKey, null);
	}
	public static boolean setUserLatitude(Context cxt,String latitude) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(userLatitudeKey, latitude).commit();
		return true;
	}
	/**
	 * Alias for getChosenAccount.
	 */
	public static String getAccount(Context cxt) {
		return getChosenAccount(cxt);
	}
	
	public static boolean setChosenAccount(Context cxt,String account) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(chosenAccountKey, account).commit();
		return true;
	}

	@SuppressWarnings("unused")
	private static String getScopedAuthToken(Context cxt, String scope) {
		return isLoggedIn(cxt)? appendSuffix(getChosenAccount(cxt), scope) : null;
	}

	/**
	 * The scope comes first: scope "x" and account "a" give "xa".
	 */
	private static String appendSuffix(String account , String scope) {
		return scope+account;
	}

	/**
	 * Defaults to an empty string rather than null when no token is stored.
	 */
	public static String getAuthToken(Context cxt) {
		
		SharedPreferences sp = getPrefs(cxt);
		return sp.getString(authTokenKey, "");
	}

	/**
	 * A null newToken removes the key rather than storing text.
	 */
	public static void setAuthToken(Context cxt, String  newToken) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(authTokenKey, newToken).commit();
	}

	/**
	 * Removing the token makes getAuthToken return its empty default and hasAuthToken return
	 * false.
	 */
	static void clearAuthToken(Context cxt){
		setAuthToken(cxt, null);
	}

	/**
	 * True only when account matches the chosen account (two nulls count as equal under
	 * TextUtils.equals) and a non-empty token is stored.
	 */
	public static boolean hasAuthToken(Context cxt, String account){
		SharedPreferences sp = getPrefs(cxt);
		return TextUtils.equals(account, getChosenAccount(cxt)) && !TextUtils.isEmpty(sp.getString(authTokenKey, null));
	}

	/**
	 * Erases every value in the default file, including the per-account keys created by
	 * getOrCreateGcmKey.
	 */
	public static void logout(Context cxt) {
		 clearAll(cxt);
	}

	/**
	 * The key is the fixed gcm prefix followed by the account, so each account gets its own entry.
	 */
	public static void setGcmKey(Context cxt, String account, String key) {
		SharedPreferences sp = getPrefs(cxt);
		sp.edit().putString(appendSuffix(account, gcmKeyPrefKey), key).commit();
	}

	/**
	 * Returns the value stored for this account; if it is absent or empty, a random UUID string is
	 * generated, stored and returned, and later calls return that same value until it is cleared.
	 */
	public static String getOrCreateGcmKey(Context cxt, String account) {
		SharedPreferences sp = getPrefs(cxt);
		String key;
		key = sp.getString(appendSuffix(account, gcmKeyPrefKey), null);
		if (TextUtils.isEmpty(key))
		{
			key = UUID.randomUUID().toString();
			setGcmKey(cxt, account, key);
		}
		return key;
	}

	/**
	 * Keeps only the first and last four characters: a 10-character token "abcdefghij" becomes
	 * "abcd........ghij"; tokens of 8 or fewer characters become eight dots, and null becomes
	 * "(null)".
	 */
	public static String maskToken(String token)
	{
		if (token == null)
			return "(null)";

		else if (token.length() > 8)
			return token.substring(0, 4) + "........" + token.substring(token.length() - 4);
		else
			return "........";
	}

	 /**
	  * Copies the model into preferences and then into MelvitiaApp; a null user does nothing.
	  * user.type must be non-null, since equals is called on it. The model is changed in place
	  * before saving, so the caller's object sees the copied fields too.
	  */
	 public static void saveUser(Context cxt,UserModel user){
	    	if(user != null){
	    		// Barber accounts keep profile data in barber_* fields; these are copied into the
	    		// generic fields that the writes below read, and discount and supplier name come
	    		// from the nested supplier when present.
	    		if(user.type.equals(AppConstants.roleBarber)){
	    			user.head_img=user.barber_head_img;
	    			user.mobile=user.barber_mobile;
	    			user.name=user.barber_nickname;
	    			user.province=user.barber_province;
	    			user.city=user.barber_city;
	    			user.district=user.barber_district;
	    			user.detail=user.barber_detail;
	    			user.latitude=user.barber_latitude;
	    			user.longitude=user.barber_longitude;
	    			user.count=user.barber_count;
	    			if(user.supplier!=null){
	    				user.basic_discount=user.supplier.basic_discount;
	    				user.supplier_name=user.supplier.name;
	    			}
	    		}else{
	    			// For other roles, the account string is what gets stored as the mobile.
	    			user.mobile = user.account;
	    		}
	    		// Each call below commits separately rather than in one batch, so a process stop
	    		// partway through leaves a mix of new and old values.
	    		UserPrefs.setChosenAccount(cxt,user.account);
	    		UserPrefs.setAuthToken(cxt,user.token);
	    		UserPrefs.setUserId(cxt,user.id);
	    		UserPrefs.setUserImageUrl(cxt,user.head_img);
	    		UserPrefs.setUserPwd(cxt, null); //密码不存到设备上,并清掉以前存下的
	    		UserPrefs.setUserMobile(cxt,user.mobile);
	    		UserPrefs.setUserDistrict(cxt,user.district);
	    		UserPrefs.setUserDetail(cxt, user.detail);
	    		UserPrefs.setUserLongitude(cxt, user.longitude);
	    		UserPrefs.setUserLatitude(cxt, user.latitude);
	    		UserPrefs.setUserName(cxt,user.name);
	    		UserPrefs.setUserProvince(cxt,user.province);
	    		UserPrefs.setUserCity(cxt,user.city);
	    		// basic_discount is written even when null, which clears any earlier value.
	    		UserPrefs.setUserDis(cxt, user.basic_discount);
	    		
	    		//设置工作时间
	    		if(user.business_time!=null){
	    			// For example, morning_time "09:00" and night_time "21:00" are stored as
	    			// "09:00-21:00"; when business_time is null, the previously stored value
	    			// stays.
	    			String businessTime=user.business_time.morning_time+"-"+user.business_time.night_time;
	    			UserPrefs.setSalonBusinessTime(cxt, businessTime);
	    		}
	    		// Likewise, a null status keeps whatever state was saved before.
	    		if(user.status!=null){
	    			UserPrefs.setSalonState(cxt, user.status);
	    		}
	    		UserPrefs.setUserType(cxt,user.type);
	    		UserPrefs.setUserSupplierId(cxt,user.supplier_id);
	    		// Nickname, real name, gender, age and description are read from the barber_*
	    		// fields for every role, so for other roles they store whatever those fields hold,
	    		// and a null removes the key.
	    		UserPrefs.setUserNickname(cxt,user.barber_nickname);
	    		UserPrefs.setUserRealname(cxt, user.barber_realname);
	    		UserPrefs.setUserGender(cxt, user.barber_gender);
	    		UserPrefs.setUserAge(cxt, user.barber_age);
	    		UserPrefs.setUserSupplierName(cxt, user.supplier_name);
	    		UserPrefs.setUserDesc(cxt, user.barber_descript);
	    		
	    		// The in-memory user is set last, after every preference write has committed.
	    		MelvitiaApp.getInstance().setUser(user);
	    	}
	    }
}
