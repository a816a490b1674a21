/*
 * Runs the login flow and the home-page load from one lazily created shared instance, and hands
 * the results to registered listeners. login and requestLoginData post requests. A successful
 * login passes through onLoginSuccess and handleLogin, which save the session, notify listeners
 * and close login screens. requestIndexContent then fetches home data, and notifyHome wraps it
 * into an H5HomeModel. The ResponseCallback methods onSuccess and onFailure pick the same work by
 * API name for responses delivered through that interface. On login success, preferences are
 * written with the Context given to setContext.
 */
package com.talvatia.mgr;

import android.content.Context;
import android.util.Log;

import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.getui.PushClientManager;
import com.talvatia.mgr.http.HttpResponse2;
import com.talvatia.mgr.http.ResponseCallback;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.H5HomeModel;
import com.talvatia.mgr.model.HomeBannerAdModel;
import com.talvatia.mgr.model.HomeIconModel;
import com.talvatia.mgr.model.HomeWishModel;
import com.talvatia.mgr.model.IndexButtomModel;
import com.talvatia.mgr.model.MessageModel;
import com.talvatia.mgr.model.MessageParentModel;
import com.talvatia.mgr.model.MyHostModel;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.push.PushManager2;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LoginManager implements ResponseCallback {

	private static LoginManager instance;
	private LoginListener loginListener;
	private HomeListener homeListener;
	private Context context;
	private MessageListener messageListener;
	/**
	 * WeChat details read only when a party login succeeds; their UnionId and PartyId values are
	 * stored to preferences.
	 */
	private HashMap<String, String> wxInfo;
	/**
	 * Parameters of the latest login call. The map is built once and overwritten on each call, and
	 * onLoginSuccess reads the submitted Lid back from it.
	 */
	private Map<String, Object> requestParams;
	private static final String TAG = "LoginManager";
	/**
	 * Keys of the response map that hold the result description and the result code.
	 */
	protected static final String RESULT_DESC_KEY = "RDesc";
	protected static final String RESULT_CODE_KEY = "Rcd";

	private LoginManager() {

	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * @Description 请求登录数据
	 * @return 用户已经登录-true 未登录-false
	 */
	public boolean requestLoginData() {
		// Only an existing session triggers the request. Its response is handled like an account
		// login, through handleLogin with the saved login id.
		if (UserSession.isLogin()) {
			RequestHelper.post("login/getLoginData.sxf")
					.setErrorMode(RequestHelper.ErrorMode.NULL)
					.setCallback(new RequestCallback<ResultMap>(null) {
						@Override
						public void requestSuccess(String url, ResultMap data) {
							handleLogin(UserSession.getLoginId(), true, data);
						}
					})
					.execute();
			return true;
		}
		return false;
	}

	/**
	 * @Description 用户登录
	 * @return 数据验证通过-true 验证不通过-false
	 */
	public boolean login(String name, String password, boolean isMobile) {
		// A null or empty name or password returns false without sending anything. A true result
		// only means the request was sent; the outcome arrives later through the LoginListener.
		if ((name != null && name.length() > 0) && password != null
				&& password.length() > 0) {
			if (requestParams == null) {
				requestParams = RequestHelper.buildCommonParams();
			}
			// These puts overwrite the previous call's values in the reused map.
			requestParams.put("UK", "1");
			requestParams.put("Lid", name);
			requestParams.put("Lkey", password);
			requestParams.put("__REQUEST_TIME_OUT", "5");
			String uuid = UUID.randomUUID().toString().replace("-", "");
			RequestHelper.post("m03.do")
					.addParams(requestParams)
					.setCallback(new RequestCallback<ResultMap>(null) {
						@Override
						public void requestSuccess(String url, ResultMap data) {
							// Passing true marks an account login, so onLoginSuccess takes the id
							// from requestParams.
							onLoginSuccess(true, data);
						}

						@Override
						public void requestFail(String url, String message,
								String statusCode, RequestHelper.RequestBuilder reuqestHelper) {
							super.requestFail(url, message, statusCode,
									reuqestHelper);
							// The failure message from the request layer is passed on as the
							// listener's text.
							if (loginListener != null) {
								loginListener.onLoginResult(false, message);
							}
						}
					}).execute();
		} else {
			return false;
		}
		return true;
	}

	public void setHomeListener(HomeListener homeListener) {
		this.homeListener = homeListener;
	}

	public LoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public void onSuccess(HttpResponse2 response) {
		// The response message carries the API path, which selects the branch below.
		String apiName = response.getMessage();
		ResultMap map = response.getMap();
		// Only result code "0000" counts as success. Any other code, or a missing one, is handed
		// to onFailure.
		if (map.get(RESULT_CODE_KEY) != null
				&& "0000".equals(map.get(RESULT_CODE_KEY).toString())) {
			if ("5144".equals(map.get(RESULT_CODE_KEY))) {
				UserSession.redirectToLogin((Context) FyApplication.currentActivity);
			} else if (apiName.equals("m03.do")) {
				onLoginSuccess(true, map);
			} else if (apiName.equals("party/login.sxf")) {
				onLoginSuccess(false, map);
			} else if (apiName.equals("frontPage/getFrontPageData.sxf")) {
				UserSession.needRefreshHome = false;
				PreferenceUtils.savaObject(map, "_index_new_content_3.0.0");
				notifyHome(map, true);
			} else if (apiName.equals("login/getLoginData.sxf")) {
				handleLogin(UserSession.getLoginId(), true, map);
			}
		} else {
			onFailure(response);
		}

	}

	@Override
	public void onFailure(HttpResponse2 response) {
		// Any exception raised while handling is printed and swallowed, so this callback never
		// throws.
		try {
			String apiName = response.getMessage();
			// Without an API name the response cannot be routed, so it is dropped.
			if (apiName == null)
				return;
			ResultMap map = response.getMap();
			if (map != null) {
				String errorReason = map.getString(RESULT_DESC_KEY);

				if ("5144".equals(map.get(RESULT_CODE_KEY))) {
					UserSession.redirectToLogin((Context) FyApplication.currentActivity);
				}

				// Both login APIs report false to the listener, with the server's RDesc text as
				// the message.
				if (apiName.equals("m03.do".toString())
						|| apiName.equals("party/login.sxf".toString())) {
					if (loginListener != null) {
						loginListener.onLoginResult(false, errorReason);
					}
				} else if (apiName.equals("frontPage/getFrontPageData.sxf")) {
					// The home listener gets null first; after that, a non-empty RDesc is shown as
					// a toast.
					notifyHome(map, false);
					if (errorReason != null && !errorReason.equals(""))
						FyApplication.getInstance().showToast(errorReason);

				}
			} else {
				// With no result map only the home API reacts, again by passing null to its
				// listener.
				if (apiName.equals("frontPage/getFrontPageData.sxf")) {
					notifyHome(map, false);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A failure and a null map both reach the listener as a null model, so listeners must treat
	 * null as a failed load. Exceptions from building the model are printed and swallowed.
	 */
	private void notifyHome(ResultMap map, boolean ready) {
		try {
			if (!ready || map == null) {
				if (homeListener != null) {
					homeListener.onHomeLoaded(null);
				}
				return;
			}
			if (homeListener != null) {
				homeListener.onHomeLoaded(new H5HomeModel(map));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies four sections of the home data into the static holders of the home models. map must
	 * be non-null, since getMap is called on it directly.
	 */
	public void initHomeData(ResultMap map) {

		// 保存图片广告数据
		ResultMap imgAdData = map.getMap("ImgAdData");
		HomeBannerAdModel.setModels(imgAdData);

		// 更新应用图标数据
		ResultMap appIcons = map.getMap("Icons");
		HomeIconModel.setModels(appIcons);

		// 更新许愿数据
		ResultMap wishMap = map.getMap("WishData");
		HomeWishModel.setModel(new HomeWishModel(wishMap));

		// 首页底部模版数据
		ResultMap bottomBar = map.getMap("BottomBarData");
		IndexButtomModel.setModels(bottomBar);

	}

	/**
	 * When org is true this is an account login: the id is the Lid sent in requestParams and
	 * login_type becomes "2". Otherwise the id comes from the response, and the WeChat ids in
	 * wxInfo are stored.
	 */
	private void onLoginSuccess(boolean org, ResultMap map) {
		String id = "";
		if (org) {
			id = requestParams.get("Lid").toString();
			PreferenceUtils.setData(context, "login_type", "2");
		} else {
			id = map.getString("Lid");
			PreferenceUtils.setData(context, "login_type", "login_type");
			PreferenceUtils.setData(context, "weixin_union_id",
					wxInfo.get("UnionId"));// 储存微信信息
			PreferenceUtils.setData(context, "weixin_open_id",
					wxInfo.get("PartyId"));
		}
		// The token is stored before handleLogin, which goes on to start the home request and the
		// push uploads.
		UserSession.setToken(map.getString("Token"));
		// A login (not a session restored at start) has the home prompt once for a missing community.
		UserSession.needHostTip = true;
		handleLogin(id, true, map);
	}

	/**
	 * Saves the session, person info and host list, then notifies listeners and finishes LoginAct
	 * activities. Last it requests home content and uploads push ids, which read the login id from
	 * UserSession rather than using name.
	 */
	private void handleLogin(final String name, boolean org, ResultMap map) {
		UserSession.saveLoginInfo(name, null, map);
		UserSession.savePersonInfo(new MyPersonInfo(map.getMap("PerCenterData")));
		// Notices reach the message listener only when NoticeData is present and non-empty and a
		// listener is set.
		if (map.getMap("NoticeData") != null
				&& map.getMap("NoticeData").size() != 0 && messageListener != null)
			messageListener.onMessage(new MessageModel(map
					.getMap("NoticeData")));
		UserSession.setHostList(parseHostList(map));
		if (loginListener != null) {
			loginListener.onLoginResult(org, "登录成功");
		}
		ActivityCollector.finishActivities(LoginAct.class);
		requestIndexContent();

		PushClientManager.getInstance().uploadClientId(UserSession.getLoginId());
		PushManager2.scheduleTokenUpload(UserSession.getLoginId());
	}

	public void requestIndexContent() {
		Log.d("test_test",
				"requestIndexContent: "
		);

		// Region codes are looked up from the located city and county names. When no region
		// matches, or a code is null, an empty string is sent in its place.
		RegionInfModel info = FyApplication.getRepository().findRegionByCodes(
				LocationUtil.getInstance().getCityName(),
				LocationUtil.getInstance().getCountyName());
		String ProvCd = null, CityCd = null, CountyCd = null;

		if (info != null) {
			ProvCd = info.getProv_cd();
			CityCd = info.getRegion_cd();
			CountyCd = info.getCounty_cd();
		}
		if (ProvCd == null)
			ProvCd = "";
		if (CityCd == null)
			CityCd = "";
		if (CountyCd == null)
			CountyCd = "";

		Map<String, Object> params = RequestHelper.buildCommonParams();
		params.put("ProvCd", ProvCd);// 省
		params.put("CityCd", CityCd);// 市
		params.put("CountyCd", CountyCd); // 区

		params.put("HostId", UserSession.getCommunityCd());// 商户编号
		params.put("PTp", "2"); // 平台
		params.put("Lid", UserSession.getLoginId());
		params.put("Latitude", LocationUtil.getInstance().getLat()); // 纬度
		params.put("Longitude", LocationUtil.getInstance().getLnt()); // 经度
		params.put("__REQUEST_TIME_OUT", "10");
		RequestHelper.post("frontPage/getFrontPageData.sxf").setSilent(false)
		.setErrorMode(RequestHelper.ErrorMode.TOAST)
				.setCallback(new RequestCallback<ResultMap>(null) {
					@Override
					public void requestSuccess(String url, ResultMap data) {
						// Success clears the refresh flag and caches the response under a fixed
						// preferences key before the listener is told, matching the branch in
						// onSuccess.
						UserSession.needRefreshHome = false;
						PreferenceUtils.savaObject(data,
								"_index_new_content_3.0.0");
						notifyHome(data, true);
					}

					@Override
					public void requestFail(String url, String message,
							String statusCode, RequestHelper.RequestBuilder reuqestHelper) {
						super.requestFail(url, message, statusCode,
								reuqestHelper);
						// Any request failure reaches the home listener as a null model.
						notifyHome(null, false);
					}
				}).addParams(params).execute();
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	public interface LoginListener {
		void onLoginResult(boolean success, String errorMessage);
	}

	public interface HomeListener {
		void onHomeLoaded(H5HomeModel m);
	}

	public interface MessageListener {
		void onMessage(MessageModel message);
	}

	/**
	 * @Description 消息列表解析
	 * @param rm
	 *            消息数据
	 */
	public void parseMessageList(ResultMap rm) {
		// A null result leaves the stored messages unchanged.
		if (rm == null) {
			return;
		}
		List<MessageParentModel.MessageModel> list = new ArrayList<MessageParentModel.MessageModel>();
		// List may hold one record or a list of records, and a single record becomes a one-element
		// list. Any other value yields an empty list that still replaces the stored messages.
		if (rm.get("List") instanceof ResultMap) {
			list.add(parseMessage(rm.getMap("List")));
		} else if (rm.get("List") instanceof ResultList) {
			ResultList resultList = rm.getList("List");
			if (resultList != null && resultList.size() > 0) {
				for (int i = 0; i < resultList.size(); i++) {
					list.add(parseMessage(resultList.getRecord(i)));
				}
			}
		}
		FyApplication.getInstance().setMessages(list);
	}

	private MessageParentModel.MessageModel parseMessage(ResultMap message) {
		MessageParentModel.MessageModel model = new MessageParentModel.MessageModel();
		model.setId(message.getInt("Nid"));
		model.setMessage(message.getString("Nct"));
		// An Nst of 1 sets the status to true; every other value sets it to false.
		model.setStatus(message.getInt("Nst") == 1 ? true : false);
		model.setType(message.getInt("Ntp"));
		model.setTitle(message.getString("Ntl"));
		return model;
	}

	/**
	 * @Description 商户列表解析
	 * @param rm
	 *            商户结果数据列表
	 * @return 商户列表
	 */
	public List<MyHostModel> parseHostList(ResultMap rm) {
		List<MyHostModel> list = new ArrayList<MyHostModel>();
		// Cells follows the same shape rule as List in parseMessageList. rm must be non-null, and
		// a Cells entry that is absent or of another type yields an empty list.
		if (rm.get("Cells") instanceof ResultMap) {
			ResultMap resultMap = rm.getMap("Cells");
			list.add(new MyHostModel(resultMap));
		} else if (rm.get("Cells") instanceof ResultList) {
			ResultList resultList = rm.getList("Cells");
			if (resultList != null && resultList.size() > 0) {
				for (int i = 0; i < resultList.size(); i++) {
					list.add(new MyHostModel(resultList.getRecord(i)));
				}
			}
		}
		return list;
	}

}
