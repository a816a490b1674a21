/*
 * Holds the signed-in user's state for the whole app in static members. Profile, community and
 * balance strings live in one private SharedPreferences file; cookies, flags and the host list
 * live in memory only. Every preference access goes through getString and putString, which open
 * the file on first use and commit each write at once; a missing key reads as an empty string.
 * Login is judged only by whether a token is stored, so clearing the token (as logout,
 * redirectToLogin and getLoginId can) ends the session. The host list also sets the stored
 * community name and code, and the redirect helpers switch between the login and index screens.
 */
package com.talvatia.mgr.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.activity.AbstractActivity;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.cityfee.CityFeeUpdater;
import com.talvatia.mgr.http.ApiRequest;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.MyHostModel;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;

public class UserSession {

	public static boolean loggedOut;

	public static final boolean ENABLE_LOG = true;

	public static final boolean ENABLE_MOCK = false;

	/**
	 * Starts true and is set back to true by logout.
	 */
	public static boolean versionCheckPending = true;

	public static boolean needReloadIndex;

	public static boolean reloginPending;

	public static boolean loggedIn;

	public static boolean needRefresh;

	public static boolean defaultSet;

	public static boolean needRefreshHome;

	public static boolean needHostTip;

	public static boolean packageChanged;

	// 本地存储名
	private static final String PREF_NAME = "login_user_info";

	// 本地存储基本工具
	private static SharedPreferences preferences;

	/**
	 * Kept in memory only, so it is lost when the process ends. getCookieStore and getCookies both
	 * return this same field.
	 */
	private static CookieStore cookieStore;

	/**
	 * While this is true, setCookieStoreIfUnlocked leaves cookieStore unchanged; setCookieStore
	 * ignores it.
	 */
	private static boolean cookieLocked;

	/**
	 * Any of the three balance setters sets this to true, even when the value stored is empty.
	 */
	private static boolean balanceLoaded;

	/**
	 * Kept in memory only. setHostList also derives the stored community name and code from it.
	 */
	private static List<MyHostModel> hostList; // 房产列表

	// --------------------------  存储 --------------------------
	public static String getLoginName() {
		return getString("login_name");
	}

	public static void setLoginName(String loginName) {
		putString("login_name", loginName);
	}

	public static void setLoginId(String loginId) {
		putString("login_id", loginId);
	}

	public static String getLoginId() {
		String loginId = UserSession.getString("login_id");
		// A missing login id also wipes the token, so isLogin returns false from then on.
		if (TextUtils.isEmpty(loginId)) {
			loginId = "";
			setToken("");
		}
		return loginId;
	}

	public static String getToken() {
		return getString("com.talvatia.mgr_token");
	}

	public static void setToken(String token) {
		putString("com.talvatia.mgr_token", token);
	}

	public static boolean hasToken() {
		return !TextUtils.isEmpty(getToken());
	}

	// 登录状态以token为准
	public static boolean isLogin() {
		return hasToken();
	}

	public static void setPassword(String password) {
		putString("user_login_pwd", password);
	}

	public static void setCommunityName(String communityName) {
		putString("community_name", communityName);
	}

	public static String getCommunityName() {
		String result = getString("community_name");
		// The literal text "null" is also checked because saveLoginInfo stores
		// String.valueOf(CommunityName) without nal. String.valueOf turns a null value into
		// "null".
		if (result == null || result.equals("") || result.equals("null")) {
			return "示例社区";
		} else {
			return result;
		}
	}

	// 首页小区名：未设置小区时为"示例快递柜"
	public static String getHostName() {
		// Same checks as getCommunityName, but with a different fallback text.
		String result = getString("community_name");
		return TextUtils.isEmpty(result) || result.equals("null") ? "示例快递柜" : result;
	}

	public static void setCommunityCd(String communityCd) {
		putString("community_cd", communityCd);
	}

	public static String getCommunityCd() {
		return getString("community_cd");
	}

	public static void setIdCardNo(String idCardNo) {
		putString("logon_id_card_no", idCardNo);
	}

	public static String getIdCardNo() {
		return getString("logon_id_card_no");
	}

	public static void setUserStatus(String userStatus) {
		putString("user_status", userStatus);
	}

	public static String getUserStatus() {
		return getString("user_status");
	}

	public static void setSessionId(String sessionId) {
		putString("session_id", sessionId);
	}

	public static String getSessionId() {
		return getString("session_id");
	}

	// 保存用户基本信息
	public static void savePersonInfo(MyPersonInfo myPersonInfo) {
		// logout passes null here to drop the saved profile.
		PreferenceUtils.savaObject(myPersonInfo, "_my_info_");
	}

	public static MyPersonInfo getPersonInfo() {
		return (MyPersonInfo) PreferenceUtils.getObject("_my_info_");
	}

	public static void setRealNameStatus(String realNameStatus) {
		putString("is_real_name", realNameStatus);
	}

	public static String getRealNameStatus() {
		return getString("is_real_name");
	}

	// 支付密码是否修改
	public static void setUpdatePwdFlag(String flag) {
		putString("user_is_upd_pay_pwd", flag);
	}

	public static boolean isPayPwdUpdated() {
		// Only the exact string YesNo.YES ("1") counts; an empty value or "2" both give false.
		return YesNo.YES.equals(getString("user_is_upd_pay_pwd"));
	}

	public static void setOpenNoPayFlag(String flag) {
		putString("is_open_no_card_pay", flag);
	}

	public static boolean isOpenNoPay() {
		return YesNo.YES.equals(getString("is_open_no_card_pay"));
	}

	// --------------------------- 余额一类 ---------------------------------
	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	public static void setCookieStoreIfUnlocked(CookieStore cookies) {
		if (!cookieLocked) {
			cookieStore = cookies;
		}
	}

	public static boolean isBalanceLoaded() {
		return balanceLoaded;
	}

	public static void setBalanceLoaded(boolean loaded) {
		balanceLoaded = loaded;
	}

	public static String getCfBalance() {
		return UserSession.getString("user_cf_balance");
	}

	public static String getTxBalance() {
		return UserSession.getString("user_tx_balance");
	}

	public static String getBalance() {
		return UserSession.getString("user_balance");
	}

	public static void setBalance(String balance) {
		UserSession.putString("user_balance", balance);
		balanceLoaded = true;
	}

	public static void setCfBalance(String balance) {
		putString("user_cf_balance", balance);
		balanceLoaded = true;
	}

	public static void setTxBalance(String balance) {
		putString("user_tx_balance", balance);
		balanceLoaded = true;
	}

	public static CookieStore getCookies() {
		return cookieStore;
	}

	public static void setCookieStore(CookieStore cookies) {
		cookieStore = cookies;
	}

	// --------------------------- 基础工具 ---------------------------------
	public static void initPreferences() {
		if (preferences == null) {
			// The preferences are opened once and then reused by every later getString and
			// putString.
			preferences = FyApplication.getInstance().getSharedPreferences(
					PREF_NAME, Activity.MODE_PRIVATE);
		}
	}

	public static String getString(String key) {
		initPreferences();
		return preferences.getString(key, "");
	}

	public static void putString(String key, String value) {
		initPreferences();
		// commit writes synchronously on the calling thread. A null value removes the key, so
		// later reads of it return an empty string.
		preferences.edit().putString(key, value).commit();
	}

	public static void logout() {
		initPreferences();
		loggedOut = true;
		versionCheckPending = true;
		needReloadIndex = true;
		preferences.edit().putString("user_login_pwd", "").commit();
		setToken("");
		savePersonInfo(null);
		// setHostList(null) already empties the community name and code. The two calls after it
		// then remove those keys by passing null.
		setHostList(null);
		setCommunityName(null);
		setCommunityCd(null);
		setLoginName(null);
	}
	// 保存用户登录基本信息
	public static void saveLoginInfo(String loginId, String password, ResultMap result) {
		// The keys read from ResultMap are the server's field names. Every value except
		// CommunityName goes through StringUtil.nal before it is stored.
		setLoginId(loginId);
		setLoginName(StringUtil.nal(String.valueOf(result.get("Cnm"))));
		setIdCardNo(StringUtil.nal(String.valueOf(result.get("Cno"))));
		setUserStatus(StringUtil.nal(String.valueOf(result.get("Ust"))));
		setCommunityName(String.valueOf(result.get("CommunityName")));
		setCommunityCd(StringUtil.nal(String.valueOf(result.get("CommunityCd"))));
		setRealNameStatus(StringUtil.nal(String.valueOf(result.get("Ast"))));
		SystemUtil.setUserStatus(StringUtil.nal(String.valueOf(result.get("Ust"))));
		setUpdatePwdFlag(StringUtil.nal(String.valueOf(result.get("IsUpdPwd"))));
		setOpenNoPayFlag(StringUtil.nal(String.valueOf(result.get("IsOpenNoPay"))));

		// Passes the UUrl and UVer response values to CityFeeUpdater before the balances are
		// saved.
		new CityFeeUpdater().updateIfChanged(StringUtil.nal(String.valueOf(result.get("UUrl"))),
				StringUtil.nal(String.valueOf(result.get("UVer"))));

		// Each balance setter also marks balanceLoaded true.
		setBalance(StringUtil.nal(String.valueOf(result.get("AcntBalance"))));
		setCfBalance(StringUtil.nal(String.valueOf(result.get("AcntCfBalance"))));
		setTxBalance(StringUtil.nal(String.valueOf(result.get("AcntTxBalance"))));

		setSessionId(StringUtil.nal(String.valueOf(result.get("SessionID"))));

		// Lottery data held by LotteryUtil is cleared on every successful login save.
		LotteryUtil.clearAllLottery();

	}

	// 返回房屋lst
	public static List<MyHostModel> getHostList() {
		return hostList;
	}
	// 设置房屋lst
	public static void setHostList(List<MyHostModel> hostList) {
		// The list is kept by reference, not copied. A null or empty list clears the community
		// name and code.
		UserSession.hostList = hostList;
		if (hostList == null || hostList.size() == 0) {
			UserSession.setCommunityName("");
			UserSession.setCommunityCd("");
			return;
		}
		// Only the first checked host sets the community; each unchecked host before it clears the
		// values, so with no checked host both end empty. Example: for [A unchecked, B checked, C
		// checked], A clears, then B is stored and the method returns.
		for (MyHostModel myHostModel : hostList) {
			if (myHostModel.isCheckSt()) {
				UserSession.setCommunityName(myHostModel.getCommunityName());
				UserSession.setCommunityCd(myHostModel.getCommunityCd());
				return;
			}
			UserSession.setCommunityName("");
			UserSession.setCommunityCd("");
		}
	}
	// 返回被选中房屋
	public static MyHostModel getCheckedHost() {
		if (hostList == null || hostList.size() == 0) {
			return null;
		}
		for (MyHostModel myHostModel : hostList) {
			if (myHostModel.isCheckSt()) {
				return myHostModel;
			}
		}
		return null;
	}

	// 最多返回5个房屋，保证包含被选中的房屋
	public static List<MyHostModel> getTopHostList() {
		if (hostList == null){
			return null;
		}
		// With five hosts or fewer the stored list itself is returned; otherwise a new list is
		// built.
		if (hostList.size() <= 5){
			return hostList;
		}
		boolean isIn = false;
		List<MyHostModel> top5HostList = new ArrayList<MyHostModel>();
		// Before the checked host, only four entries are taken so a slot stays free for it; after
		// it, entries are added up to five. Example with 8 hosts, checked at index 6: it takes
		// 0–3, skips 4 and 5, adds 6 and stops at 7. With checked at 1 it returns 0–4; with none
		// checked, only the first four.
		for (MyHostModel myHostModel : hostList) {
			if (myHostModel.isCheckSt()) {
				top5HostList.add(myHostModel);
				isIn = true;
			} else if (!isIn && top5HostList.size() < 4) {
				top5HostList.add(myHostModel);
			} else if (isIn && top5HostList.size() < 5) {
				top5HostList.add(myHostModel);
			} else {
				if (top5HostList.size() == 5){
					break;
				}
			}
		}
		return top5HostList;
	}

	public static void redirectToLogin(Context context) {
		// The token is cleared first, so isLogin is already false when the login screen appears.
		UserSession.setToken("");
		
		boolean hasLogin = ActivityCollector.hasActivity(LoginAct.class);
		if (context == null) {
			// A null context falls back to the current activity, which is also what the LoginAct
			// check below looks at.
			context = FyApplication.currentActivity;
		}
		
		// If a login screen already exists, CLEAR_TOP brings it forward and closes the activities
		// above it instead of opening a second one.
		if (hasLogin || FyApplication.currentActivity instanceof LoginAct) {
			IntentUtils.builder(context, LoginAct.class).needLogin(false)
					.flag(Intent.FLAG_ACTIVITY_CLEAR_TOP).startActivity();
		}
		else {
			if(context instanceof AbstractActivity){
				// Pending requests of the activity being left are cancelled before the login
				// screen starts.
				ApiRequest.cancelActivityRequests((AbstractActivity)context);
				((AbstractActivity)context).startActivityDirect(new Intent(context, LoginAct.class));
			}
			else{
				IntentUtils.builder(context, LoginAct.class)
				.needLogin(false).startActivity();
			}
			
		}
	}

	// 未登录时打开登录页
	public static void open(Context context) {
		if (!isLogin()) {
			redirectToLogin(context);
		}
	}

	public static void redirectToIndex(Activity mActivity) {
		// An existing IndexActivity is reused: it is flagged pendingRefresh and the caller
		// finishes, which returns the user to it. Otherwise a new one is started, and the caller
		// still finishes.
		boolean active = ActivityCollector.hasActivity(IndexActivity.class);
		if (active) {
			IndexActivity activity = (IndexActivity) ActivityCollector.getActivity(IndexActivity.class);
			if (activity != null) {
				activity.pendingRefresh = true;
			}
			mActivity.finish();
		}
		else {
			Intent intent = new Intent(mActivity, IndexActivity.class);
			if(mActivity instanceof AbstractActivity){
				((AbstractActivity)mActivity).startActivityDirect(intent);
			}
			else{
				mActivity.startActivity(intent);
			}
			mActivity.finish();
		}
	}

	/**
	 * Flag values as stored in preferences; isPayPwdUpdated and isOpenNoPay test only for YES.
	 */
	public static final class YesNo {
		public static final String YES = "1";
		public static final String NO = "2";
	}

	public static final class RealNameStatus {
		public static final String REVIEWING = "0";
		public static final String PASSED = "1";
		public static final String FAILED = "2";

		/**
		 * An empty status gives the not-verified text, and each of the three codes gives its own
		 * text. Any other value gives the unknown text.
		 */
		public static String describe(String status) {
			if (TextUtils.isEmpty(status)) {
				return "未实名认证";
			} else if(REVIEWING.equals(status)) {
				return "身份证拍照认证审核中";
			} else if(FAILED.equals(status)) {
				return "身份证拍照认证失败";
			} else if(PASSED.equals(status)) {
				return "身份证拍照认证成功";
			} else {
				return "未知";
			}
		}
	}
}
