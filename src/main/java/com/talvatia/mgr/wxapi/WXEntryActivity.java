/*
 * Receives WeChat SDK callbacks for share and login results. A share result is logged to analytics
 * according to the static callerName and shareScene that the sharing screen set beforehand. It is
 * then reported to the LoadingManager listener and the WxCallbackHolder callback, and the activity
 * finishes. A successful login sends the authorization code to the app server, and the returned
 * PartyId and UnionId feed a second server login whose LidSt status either opens
 * WxLoginInfoActivity or completes the session. requestAccessToken, validateAccessToken and
 * fetchUserInfo form a chain against the WeChat web API in which each step starts the next on
 * success.
 */
package com.talvatia.mgr.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.activity.WxLoginInfoActivity;
import com.talvatia.mgr.getui.PushClientManager;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.model.SerializableMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.progress.LoadingManager;
import com.talvatia.mgr.progress.ProgressListener;
import com.talvatia.mgr.push.PushManager2;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.SystemUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
	private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享
	/**
	 * Set by the sharing screen before a share and read in onResp to pick the analytics event,
	 * where 1 and 2 select different events. It is reset to 1 after each response.
	 */
	public static int shareScene;
	/**
	 * Compared against the calling screen's name in onResp, and reset to empty after each response
	 * so a later result is not attributed to the same screen.
	 */
	public static String callerName = "";
	String accessToken = "", openId = "", unionId = "";
	int authErrCode;
	/**
	 * Filled by fetchUserInfo under fixed keys and passed on inside a SerializableMap by
	 * loginWithServer.
	 */
	private Map<String, Object> userInfo;
	String loginType = "";
	String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_entry_layout);

		// The SDK parses the launching intent and calls back onReq or onResp on this activity.
		FyApplication.wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent with the response being handled
		// when the activity is reused.
		setIntent(intent);
		FyApplication.wxApi.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.i("check", "codeMsg=" + resp.errCode + "resp.getType=="
				+ resp.getType());
		// Holds a string resource id for the toast in the denied and unknown-error cases.
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
				// Analytics failures are caught here, so they cannot stop the listeners from being
				// notified or the activity from finishing.
				try {
					if (callerName.equals("ShareToFriendsActivity")) {
						switch (shareScene) {
						case 1:
							MobclickAgent2.onEvent(WXEntryActivity.this, "personshake_weixin_resultsucceed");
							com.e.a.a(WXEntryActivity.this,
									"personshake_weixin_resultsucceed");
							break;
						case 2:
							MobclickAgent2
									.onEvent(WXEntryActivity.this,
											"personshake_weixinfriend_resultsucceed");
							com.e.a
									.a(
											WXEntryActivity.this,
											"personshake_weixinfriend_resultsucceed");
							break;
						}
					}else if (callerName.equals("PackDetailActivity")) {
						switch (shareScene) {
						case 1:
							MobclickAgent2.onEvent(WXEntryActivity.this, "expdetail_bgwenxinshare_resultsucceed");
							com.e.a.a(WXEntryActivity.this,
									"expdetail_bgwenxinshare_resultsucceed");
							break;
						
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				ProgressListener  listener = LoadingManager.getListener();
				if(listener != null) {
					listener.onResult(true, "分享成功");
				}
				// getCallback supplies a no-op callback when none is set, so this call needs no
				// null check.
				WxCallbackHolder.getInstance().getCallback().onResult(true, "分享成功");
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT) .show();
				finish();
			}else if (RETURN_MSG_TYPE_LOGIN == resp.getType()) {
				// Login responses carry the authorization code. The activity stays open here and
				// is finished in loginWithServer once the server answers with status 1, 2 or 3.
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				String code = ((SendAuth.Resp) authResp).code;
				loginByCode(code);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
				try {
					if (callerName.equals("ShareToFriendsActivity")) {
						switch (shareScene) {
						case 1:
							MobclickAgent2.onEvent(WXEntryActivity.this, "personshake_weixin_resultfail");
							com.e.a.a(WXEntryActivity.this,
									"personshake_weixin_resultfail");
							break;
						case 2:
							MobclickAgent2.onEvent(WXEntryActivity.this, "personshake_weixinfriend_resultfail");
							com.e.a.a(WXEntryActivity.this,
									"personshake_weixinfriend_resultfail");
							break;
						}
					}else if (callerName.equals("PackDetailActivity")) {
						switch (shareScene) {
						case 1:
							MobclickAgent2.onEvent(WXEntryActivity.this, "expdetail_bgwenxinshare_resultfail");
							com.e.a.a(WXEntryActivity.this,
									"expdetail_bgwenxinshare_resultfail");
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
			// The cancel toast is shown for both share and login, but only share results are
			// reported to the listeners.
			Toast.makeText(this, R.string.errcode_cancel, Toast.LENGTH_SHORT)
					.show();
			if(RETURN_MSG_TYPE_SHARE == resp.getType()) {
				ProgressListener  listener = LoadingManager.getListener();
				if(listener != null) {
					listener.onResult(false, getString(R.string.errcode_cancel));
				}
				WxCallbackHolder.getInstance().getCallback().onResult(false, getString(R.string.errcode_cancel));
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			if(RETURN_MSG_TYPE_SHARE == resp.getType()) {
				ProgressListener  listener = LoadingManager.getListener();
				if(listener != null) {
					listener.onResult(false, getString(R.string.errcode_deny));
				}
				WxCallbackHolder.getInstance().getCallback().onResult(false, getString(R.string.errcode_deny));
			}
			finish();
			break;
		// Any other error code falls here and gets the generic unknown-error message.
		default:
			result = R.string.errcode_unknown;
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			if(RETURN_MSG_TYPE_SHARE == resp.getType()) {
				ProgressListener  listener = LoadingManager.getListener();
				if(listener != null) {
					listener.onResult(false, getString(R.string.errcode_unknown));
				}
				WxCallbackHolder.getInstance().getCallback().onResult(false, getString(R.string.errcode_unknown));
			}
			finish();
			break;
		}
		// Reset after every response, whatever its outcome, so the next share starts from the
		// defaults unless the caller sets them again.
		callerName = "";
		shareScene = 1;
	}

	@Override
	protected int getLayoutId() {
		// Returns 0 because the layout is set directly in onCreate.
		return 0;
	}

	@Override
	protected void initView() {

	}

	/**
	 * 获取access_token： 接口调用凭证 GET
	 * https://api.weixin.qq.com/sns/oauth2/access_token?appid=
	 * APPID&secret=SECRET&code=CODE&grant_type=authorization_code
	 * 
	 * @param wxCode
	 */
	private void requestAccessToken(final String wxCode) {
		String mTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";// 获取access_token接口
		// Exchanges the code for an access token and openid, stores the raw JSON under the
		// preference key json, then validates the token. A parse failure ends the chain after
		// logging.
		RequestHelper.get(mTokenUrl).setSilent(false)
				.addParam("appid", "YOUR_WX_APP_ID")
				.addParam("secret", "YOUR_WX_APP_SECRET").addParam("code", wxCode)
				.addParam("grant_type", "authorization_code")
				.setCallback(new com.c.a.b.d() {

					@Override
					public void a(boolean ret, String resp, Request req,
							@Nullable Response res) {
						try {
							JSONObject json = new JSONObject(resp);
							PreferenceUtils.setData(currentActivity, "json",
									json.toString());
							accessToken = json.getString("access_token");
							openId = json.getString("openid");
							validateAccessToken();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// This override delegates to the parent implementation and then finishes the
					// activity.
					@Override
					public void a(boolean suc, Call call,
							@Nullable Response resp, @Nullable Exception ex) {
						super.a(suc, call, resp, ex);
						finish();
					}
				}).execute();
	}

	/**
	 * 验证access_token接口有效性： 验证接口调用凭证 GET
	 * https://api.weixin.qq.com/sns/auth?access_token=
	 * ACCESS_TOKEN&openid=OPENID
	 */
	private void validateAccessToken() {
		String mTokenValidateUrl = "https://api.weixin.qq.com/sns/auth";// 验证access_token接口
		RequestHelper.get(mTokenValidateUrl).setSilent(false)
				.addParam("access_token", accessToken)
				.addParam("openid", openId).setCallback(new com.c.a.b.d() {

					@Override
					public void a(boolean ret, String resp, Request req,
							@Nullable Response res) {
						JSONObject json;
						try {
							json = new JSONObject(resp);
							authErrCode = json.getInt("errcode");
							// Only errcode 0 continues to fetchUserInfo; any other value stops the
							// chain without a message.
							if (authErrCode == 0) {
								// 验证接口调用凭证
								// 开始拉取用户信息
								fetchUserInfo();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void a(boolean suc, Call call,
							@Nullable Response resp, @Nullable Exception ex) {
						super.a(suc, call, resp, ex);
						finish();
					}
				}).execute();

	}

	/**
	 * 获取用户信息： 接口调用凭证 GET
	 * https://api.weixin.qq.com/sns/userinfo?access_token=
	 * ACCESS_TOKEN&openid=OPENID
	 */
	private void fetchUserInfo() {
		String mUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo";// 获取用户信息接口
		RequestHelper.get(mUserInfoUrl).setSilent(false)
				.addParam("access_token", accessToken)
				.addParam("openid", openId).setCallback(new com.c.a.b.d() {

					@Override
					public void a(boolean ret, String resp, Request req,
							@Nullable Response res) {
						try {
							JSONObject json = new JSONObject(resp);
							// getString throws when unionid is missing, so such a response leaves
							// userInfo exactly as it was before.
							unionId = json.getString("unionid");
							openId = json.getString("openid");
							// The existing map is reused if present and cleared first, so fields
							// from an earlier fetch do not linger.
							if(userInfo == null)
								userInfo = new HashMap<>();
							else
								userInfo.clear();
							// optString yields an empty string for an absent field, so every key
							// is present after a successful parse.
							userInfo.put("Nickname", json.optString("nickname"));
							userInfo.put("Sex", json.optString("sex"));
							userInfo.put("City", json.optString("city"));
							userInfo.put("Province", json.optString("province"));
							userInfo.put("Country", json.optString("country"));
							userInfo.put("Headimgurl", json.optString("headimgurl"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void a(boolean suc, Call call,
							@Nullable Response resp, @Nullable Exception ex) {
						super.a(suc, call, resp, ex);
						finish();
					}
				}).execute();
	}

	/**
	 * 通过 openid 与 unionId 向服务器请求登录
	 */
	private void loginWithServer(final String openid, final String unionId) {
		// Logs in with the server using PartyTp 1 and the app version, with errors surfaced as
		// toasts.
		RequestHelper.post("party/login.sxf")
				.setSilent(false)
				
				.addParam("PartyId", openid)
				.addParam("UnionId", unionId)
				.addParam("PartyTp", "1")
				.addParam("Ver", SystemUtil.versionName)
				.setErrorMode(RequestHelper.ErrorMode.TOAST)
				.setCallback(
						new RequestCallback(null) {
							@Override
							public void requestSuccess(String body, Object tag) {
								ResultMap result = (ResultMap) tag;
								handleResponse(body, result);
							}

							public void handleResponse(String body,
													   ResultMap result) {
								// LidSt selects the outcome: 3 opens WxLoginInfoActivity without a
								// phone, 2 opens it with the phone number from Lid, and 1
								// completes the login here. Any other value does nothing and
								// leaves the activity open.
								loginType = result.getString("LidSt");
								if ("3".equals(loginType)) {
									SerializableMap serializableMap = new SerializableMap();
									serializableMap.setMap(userInfo);

									IntentUtils.builder(currentActivity, WxLoginInfoActivity.class)
											.putExtra("intent_weixin_tag", loginType)
											.putExtra("weixin_union_id", unionId)
											.putExtra("weixin_open_id", openid)
											.putExtra("userInfo", serializableMap)
											.needLogin(false)
											.startActivity();
									currentActivity.finish();
								} else if ("2".equals(loginType)) {
									phone = result.getString("Lid");
									SerializableMap serializableMap = new SerializableMap();
									serializableMap.setMap(userInfo);

									IntentUtils.builder(currentActivity, WxLoginInfoActivity.class)
											.putExtra("intent_weixin_tag", loginType)
											.putExtra("intent_phone_tag", phone)
											.putExtra("weixin_union_id", unionId)
											.putExtra("weixin_open_id", openid)
											.putExtra("userInfo", serializableMap)
											.needLogin(false)
											.startActivity();
									currentActivity.finish();
								} else if ("1".equals(loginType)) {
									// 登录成功
									PreferenceUtils.setData(currentActivity, "login_type", "login_type");
									PreferenceUtils.setData(currentActivity, "weixin_union_id", unionId);
									PreferenceUtils.setData(currentActivity, "weixin_open_id", openid);

									// 将必要的登陆信息保存到session中
									UserSession.saveLoginInfo(result.getString("Lid"),
											null, result);
									UserSession.setToken(result
											.getString("Token"));
									UserSession.savePersonInfo(new MyPersonInfo(
											result.getMap("PerCenterData")));
									LoginManager.getInstance().parseMessageList(
											result.getMap("MbNoticeData"));
									UserSession.setHostList(LoginManager
											.getInstance().parseHostList(result));

									// 更改标志位
									UserSession.loggedIn = true;

									// 调用成功回调
									if (LoginManager.getInstance().getLoginListener() != null) {
										LoginManager.getInstance()
												.getLoginListener()
												.onLoginResult(true, "登录成功");
									}

									// 登录成功后，结束掉前面的登录界面
									ActivityCollector.finishActivities(LoginAct.class);
									PushClientManager.getInstance().uploadClientId(UserSession.getLoginId());
									PushManager2.scheduleTokenUpload(UserSession.getLoginId());
									LoginManager.getInstance().requestIndexContent();
									currentActivity.finish();
								}
							}
						}).execute();
	}

	/**
	 * 用微信授权码向服务器换取 PartyId 与 UnionId，再请求登录
	 */
	private void loginByCode(String postCode) {
		// This callback is bound to the current activity, unlike the one in loginWithServer, which
		// passes null.
		RequestHelper
				.post("wx/loginAuth")
				.setSilent(false)
				
				.addParam("code",postCode)
				.setCallback(new RequestCallback(currentActivity) {
					@Override
					public void requestSuccess(String body, Object tag) {
						ResultMap result = (ResultMap) tag;
						handleResponse(body, result);
					}

					public void handleResponse(String body, ResultMap result) {
						String openid = result.getString("PartyId");
						String unionId = result.getString("UnionId");
						loginWithServer(openid, unionId);
					}
				}).execute();
	}
}
