/*
 * Performs HTTP requests through one static Apache DefaultHttpClient with a thread-safe connection
 * pool and a single shared BasicHttpContext, all built once in the static initializer. The post
 * and get helpers fix a response type and build an HttpPost or HttpGet. executeAsync runs
 * executeSync on a new HandlerThread, which turns a 200 body into a string, JSONObject or
 * ResultMap, and deliverResult hands the outcome to the main thread. POST parameters travel as an
 * <FM> XML document signed with a double MD5. postRequest installs the session's cookie store in
 * the shared context, and executeSync writes the context's store back afterwards.
 */
package com.talvatia.mgr.http;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HttpSender {
	/**
	 * postRequest reads the value as whole seconds. The key stays in params, so it is also
	 * serialized into the FM XML.
	 */
	public static final String REQUEST_TIMEOUT_KEY = "__REQUEST_TIME_OUT";
	public static final int TYPE_STRING = 0;
	public static final int TYPE_JSON = 1;
	public static final int TYPE_XML = 2;

	/**
	 * Defaults in milliseconds, set client-wide below and overridden per POST in postRequest.
	 */
	private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
	private static final int SOCKET_TIMEOUT_MS = 30 * 1000;
	private static final int POOL_TIMEOUT_MS = 1 * 1000;
	private static final String CHARSET = "UTF-8";
	private static final int MAX_CONNECTIONS = 100;
	private static final int MAX_CONNECTIONS_PER_ROUTE = 100;
	private static final String LOG_TAG = "HttpClient";
	private static BasicHttpParams httpParams = new BasicHttpParams();
	private static DefaultHttpClient httpClient;
	/**
	 * Shared by every request: each postRequest replaces its cookie-store attribute and each
	 * executeSync reads it back.
	 */
	private static BasicHttpContext httpContext;

	static {
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, CHARSET);
		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT_MS);
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT_MS);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// HTTP scheme
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// HTTPS scheme
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// 设置最大连接数
		ConnManagerParams.setMaxTotalConnections(httpParams, MAX_CONNECTIONS);
		// The per-route limit equals the total, so requests to one host may use all 100 pooled
		// connections.
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
		ConnManagerParams.setTimeout(httpParams, POOL_TIMEOUT_MS);

		// The manager must be thread-safe because every request runs on its own HandlerThread
		// while all of them share httpClient.
		ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		httpClient = new DefaultHttpClient(connMgr, httpParams);
		httpClient.setCookieStore(new BasicCookieStore());

		httpContext = new BasicHttpContext();
	}

	/**
	 * Builds a fresh map on every call. PTp is always "2", and NetTp is converted from a number to
	 * text.
	 */
	public static HashMap<String, String> buildCommonParams() {
		HashMap<String, String> map = new HashMap<>();

		map.put("Lid", UserSession.getLoginId());
		map.put("Ver", SystemUtil.versionName);
		map.put("Rmk1", Build.MODEL);
		map.put("Rmk2", LocationUtil.getInstance().getLocationPoint());
		map.put("Rmk3", SystemUtil.getDeviceId(FyApplication.getInstance()));
		map.put("Rmk4", Build.VERSION.RELEASE);
		map.put("PTp", "2");
		map.put("Latitude", LocationUtil.getInstance().getLat());
		map.put("Longitude", LocationUtil.getInstance().getLnt());
		map.put("NetTp", NetworkUtil.getNetTp() + "");

		return map;
	}

	/**
	 * 使用post方式提交参数，数据以XML格式传递
	 */
	public static void post(String url, HashMap params, ResponseCallback callback, String tag) {
		postRequest(url, TYPE_XML, params, null, callback, tag);
	}

	/**
	 * 使用post方式在提交参数的同时提交文件
	 */
	public static void postWithFile(String url, HashMap params, HashMap file, ResponseCallback callback, String tag) {
		postRequest(url, TYPE_XML, params, file, callback, tag);
	}

	public static void postJson(String url, HashMap params, ResponseCallback callback, String tag) {
		postRequest(url, TYPE_JSON, params, null, callback, tag);
	}

	public static void postString(String url, HashMap params, ResponseCallback callback, String tag) {
		postRequest(url, TYPE_STRING, params, null, callback, tag);
	}

	public static void getTyped(String url, HashMap params, ResponseCallback callback, String tag) {
		getRequest(url, TYPE_XML, params, callback, tag);
	}

	public static void getJson(String url, HashMap params, ResponseCallback callback, String tag) {
		getRequest(url, TYPE_JSON, params, callback, tag);
	}

	/**
	 * Unlike getJson, url gets no host prefix here, so it must be absolute.
	 */
	public static void getJsonAsync(String url, HashMap params, ResponseCallback callback, String tag) {
		getWithParams(url, TYPE_JSON, params, callback, tag);
	}

	public static void getString(String url, HashMap params, ResponseCallback callback, String tag) {
		getRequest(url, TYPE_STRING, params, callback, tag);
	}

	/**
	 * A URL starting with "http" is used as given; any other URL is appended to HostManager's
	 * host. params must not be null, since it is checked for the timeout key and serialized into
	 * the body.
	 */
	public static void postRequest(String url, int type, HashMap params, HashMap files, ResponseCallback callback, String tag) {
		HttpUriRequest req = null;
		if (url.startsWith("http")) {
			HttpPost httpPost = new HttpPost(url);
			req = httpPost;
		} else {
			HttpPost httpPost = new HttpPost(HostManager.getHostUrl() + (url == null ? "" : url));
			req = httpPost;
		}

		LogUtil.e("check", "url = " + HostManager.getHostUrl() + (url == null ? "" : url));
		// With the timeout key, its value times 1000 becomes both the connection and socket
		// timeout; for example "60" gives 60000 ms each. A non-numeric value throws
		// NumberFormatException on the caller's thread. Without the key, the timeouts are 10000 ms
		// to connect and 30000 ms for the socket.
		int reqTimeout = CONNECT_TIMEOUT_MS;

		if (params.containsKey(REQUEST_TIMEOUT_KEY)) {
			reqTimeout = Integer.parseInt(params.get(REQUEST_TIMEOUT_KEY).toString()) * 1000;
			HttpConnectionParams.setSoTimeout(req.getParams(), reqTimeout);
		} else {
			HttpConnectionParams.setSoTimeout(req.getParams(), SOCKET_TIMEOUT_MS);
		}

		HttpConnectionParams.setConnectionTimeout(req.getParams(), reqTimeout);

		try {
			// A non-empty files map gives a multipart body. The file at the path under "file" is
			// uploaded and other keys are ignored. The FM XML and its MD5 go as text parts, and
			// this MD5 is signed with an empty key.
			if (files != null && files.size() != 0) {
				// 有文件 使用httpEntity
				// org.apache.http.entity.mime.MultipartEntity
				MultipartEntity fileEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
						Charset.defaultCharset());
				fileEntity.addPart("file", new FileBody(new File(files.get("file").toString())));
				String reqXml = buildFormXml(params);
				// 对xml进行签名
				String md5 = signMd5(reqXml, "");
				fileEntity.addPart("FM", new StringBody(reqXml, Charset.defaultCharset()));
				fileEntity.addPart("MD5", new StringBody(md5, Charset.defaultCharset()));
				((HttpPost) req).setEntity(fileEntity);
			} else {
				// Without files, the body is URL-encoded form data with one FM field holding the
				// XML. An MD5 field is added only when the session has a token, signed with that
				// token over the exact FM text.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				String reqXml = buildFormParams(params, nameValuePairs);
				// 如果有签名秘钥，则进行签名
				if (UserSession.hasToken()) {
					String md5 = signMd5(reqXml, UserSession.getToken());
					NameValuePair md5Pair = new BasicNameValuePair("MD5", md5);
					nameValuePairs.add(md5Pair);
				}
				((HttpPost) req).setEntity(new UrlEncodedFormEntity(nameValuePairs, CHARSET));
			}
			// httpContext is shared, so this store also serves later GET requests. Without a
			// session store, a fresh empty one is installed.
			httpContext.setAttribute(ClientContext.COOKIE_STORE, UserSession.getCookieStore() == null ? new BasicCookieStore() : UserSession.getCookieStore());

		} catch (UnsupportedEncodingException e) {
			// An encoding failure is delivered as a failure with code 0 and the URL as its
			// message.
			HttpResponse2 result = new HttpResponse2();
			result.setMessage(url);
			result.setCode(0);
			deliverResult(-1, result, callback);
			e.printStackTrace();
		}
		executeAsync(url == null ? "" : url, req, type, callback, tag);
	}

	public static void getRequest(String url, int type, HashMap params, ResponseCallback callback, String tag) {
		HttpGet httpGet = new HttpGet(HostManager.getHostUrl() + (url == null ? "" : url) + (params == null ? "" : buildQueryString(params)));
		executeAsync(url == null ? "" : url, httpGet, type, callback, tag);
	}

	public static void getWithParams(final String url, int type, HashMap params, ResponseCallback callback, String tag) {
		HttpGet httpGet = new HttpGet(url == null ? "" : url + buildQueryString(params));
		executeAsync(url == null ? "" : url, httpGet, type, callback, tag);
	}

	/**
	 * Keys are appended raw and values URL-encoded in UTF-8, so {q="a b"} becomes "?q=a+b".
	 * Dropping the final character removes the trailing '&'; for an empty map it removes the "?",
	 * leaving "".
	 */
	private static String buildQueryString(HashMap params) {
		if (params == null)
			return null;
		List<NameValuePair> json = new ArrayList<NameValuePair>(params.size());
		Iterator iterator = params.entrySet().iterator();
		StringBuffer bf = new StringBuffer();
		bf.append("?");
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			bf.append(entry.getKey().toString());
			bf.append("=");
			bf.append(entry.getValue() == null ? "" : encodeQueryValue(entry.getValue().toString()));
			bf.append("&");
		}
		bf.delete(bf.length() - 1, bf.length());
		LogUtil.e("check", "json params====" + bf.toString());
		return bf.toString();
	}

	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Serializes params as <FM><key>value</key>...</FM>, escaping values but not keys: {Lid=7}
	 * gives "<FM><Lid>7</Lid></FM>", and a null value gives an empty element. The XML is added to
	 * the caller's list as field FM and also returned, so the caller signs exactly the text that
	 * is sent.
	 */
	private static String buildFormParams(HashMap params, List<NameValuePair> json) {
		if (params == null)
			return null;
		if (json == null)
			return null;
		Iterator iterator = params.entrySet().iterator();
		StringBuffer bf = new StringBuffer();
		bf.append("<FM>");
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			bf.append("<" + entry.getKey().toString() + ">");
			bf.append(entry.getValue() == null ? "" : StringUtil.escapeXml(entry.getValue().toString()));
			bf.append("</" + entry.getKey().toString() + ">");
		}
		bf.append("</FM>");
		NameValuePair fm = new BasicNameValuePair("FM", bf.toString());
		LogUtil.e("httpclient", "fm = " + bf.toString());
		json.add(fm);
		return bf.toString();
	}

	/**
	 * Builds the same FM XML but returns it in a new single-entry list instead of as text.
	 */
	private static List<NameValuePair> buildFormList(HashMap params) {
		if (params == null)
			return null;
		List<NameValuePair> json = new ArrayList<NameValuePair>(params.size());
		Iterator iterator = params.entrySet().iterator();
		StringBuffer bf = new StringBuffer();
		bf.append("<FM>");
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			bf.append("<" + entry.getKey().toString() + ">");
			bf.append(entry.getValue() == null ? "" : StringUtil.escapeXml(entry.getValue().toString()));
			bf.append("</" + entry.getKey().toString() + ">");
		}
		bf.append("</FM>");
		NameValuePair fm = new BasicNameValuePair("FM", bf.toString());
		LogUtil.e("httpclient", "fm = " + bf.toString());
		json.add(fm);
		return json;
	}

	private static String buildFormXml(HashMap params) {
		Iterator iterator = params.entrySet().iterator();
		StringBuffer bf = new StringBuffer();
		bf.append("<FM>");
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			bf.append("<" + entry.getKey().toString() + ">");
			bf.append(entry.getValue() == null ? "" : StringUtil.escapeXml(entry.getValue().toString()));
			bf.append("</" + entry.getKey().toString() + ">");
		}
		bf.append("</FM>");
		return bf.toString();
	}

	/**
	 * Each call starts its own HandlerThread and posts one message to it. Quitting the looper
	 * after executeSync lets that thread end instead of staying alive.
	 */
	private static void executeAsync(final String url, final HttpUriRequest request, final int type,
			final ResponseCallback callback, final String tag) {
		HandlerThread opThread = new HandlerThread("request");
		opThread.start();
		new Handler(opThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				executeSync(url, request, type, callback, tag);
				getLooper().quit();
			}
		}.sendEmptyMessage(0);
	}

	/**
	 * Only status 200 counts as success; any other status, or any exception while executing or
	 * parsing, becomes a failure. The code is recorded before parsing, so a body that fails JSON
	 * or XML parsing reaches onFailure with code 200.
	 */
	private static void executeSync(final String url, final HttpUriRequest request, final int type,
			final ResponseCallback callback, final String tag) {
		HttpResponse2 result = new HttpResponse2();
		try {
			result.setMessage(url);
			HttpResponse httpResponse = null;
			httpResponse = httpClient.execute(request, httpContext);
			httpClient.getParams();
			Log.i(LOG_TAG, "connTimeOut=" + HttpConnectionParams.getConnectionTimeout(httpParams));
			result.setCode(httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String resultString = EntityUtils.toString(httpResponse.getEntity(), CHARSET);
				LogUtil.e("check", "reponseString = " + resultString);
				// An unrecognized type still succeeds, but sets none of body, json or map.
				switch (type) {
					case TYPE_STRING:
						result.setBody(resultString);
						break;
					case TYPE_JSON:
						JSONObject json = new JSONObject(resultString);
						result.setJson(json);
						break;
					case TYPE_XML:
						ResultMap resultMap = parseXml(resultString);
						result.setMap(resultMap);
						break;
					default:
						break;
				}
				deliverResult(0, result, callback);
			} else {
				// Consuming the entity frees the pooled connection for reuse.
				if (httpResponse.getEntity() != null)
					httpResponse.getEntity().consumeContent();
				deliverResult(-1, result, callback);
			}

		} catch (Exception e) {
			deliverResult(-1, result, callback);
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().closeExpiredConnections();
		}
		// Runs after both success and failure, copying the shared context's store back into the
		// session.
		UserSession.setCookieStore((CookieStore) httpContext.getAttribute(ClientContext.COOKIE_STORE));
	}

	/**
	 * Runs on the main looper. Nothing is called when callback is null, when an Activity callback
	 * is finishing, or when a Fragment callback has no activity or a finishing one. resultCode 0
	 * selects onSuccess and anything else onFailure. If onSuccess throws, the same result then
	 * goes to onFailure.
	 */
	private static void deliverResult(final int resultCode, final HttpResponse2 result,
			final ResponseCallback callback) {
		new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (callback != null) {
						if (callback instanceof Activity && ((Activity) callback).isFinishing())
							return;
						if (callback instanceof Fragment && (((Fragment) callback).getActivity() == null || ((Fragment) callback).getActivity().isFinishing()))
							return;
						if (resultCode == 0) {
							callback.onSuccess(result);
						} else {
							callback.onFailure(result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						if (callback instanceof Activity && ((Activity) callback).isFinishing())
							return;
						if (callback instanceof Fragment && (((Fragment) callback).getActivity() == null || ((Fragment) callback).getActivity().isFinishing()))
							return;
						callback.onFailure(result);
					}
				}
			}
		}.sendMessage(new Message());

	}

	/**
	 * Parses the bytes in the platform default encoding. A null body throws NullPointerException
	 * and an empty one SAXException; executeSync turns either into a failure.
	 */
	public static ResultMap parseXml(String body) throws ParserConfigurationException, IOException, SAXException {
		ResultMap resultMap = new ResultMap();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new ByteArrayInputStream(body.getBytes()));
		Node rootNode = doc.getFirstChild();
		NodeList nodeList = rootNode.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {
			parseNode(nodeList.item(i), resultMap);
		}

		return resultMap;
	}

	/**
	 * One text child gives a string; anything else gives a nested ResultMap, so <b><c>2</c></b>
	 * gives b={c="2"}. Whitespace text between elements adds an empty map under "#text".
	 */
	private static void parseNode(Node node, ResultMap resultMap) {
		NodeList nodeList = node.getChildNodes();
		if (nodeList.getLength() == 1 && nodeList.item(0).getNodeType() == Node.TEXT_NODE) {
			addXmlValue(resultMap, node.getNodeName(), nodeList.item(0).getNodeValue());
		} else {
			ResultMap subMap = new ResultMap();
			addXmlValue(resultMap, node.getNodeName(), subMap);

			for (int i = 0; i < nodeList.getLength(); i++) {
				parseNode(nodeList.item(i), subMap);
			}
		}
	}

	/**
	 * One <i> stays a plain value, while <i>1</i><i>2</i> gives i=["1", "2"], and further siblings
	 * are appended.
	 */
	private static void addXmlValue(ResultMap resultMap, String key, Object newValue) {
		if (resultMap.get(key) == null) {
			resultMap.put(key, newValue);
		} else if (resultMap.get(key) instanceof ResultList) {
			ResultList nodeList = (ResultList) resultMap.get(key);
			nodeList.add(newValue);
		} else {
			ResultList nodeList = new ResultList();
			nodeList.add(resultMap.get(key));
			nodeList.add(newValue);
			resultMap.remove(key);
			resultMap.put(key, nodeList);
		}
	}

	/**
	 * Hashes xml + "|" + key with MD5, lowercases, hashes that again and lowercases; with an empty
	 * key the input ends in "|".
	 */
	private static String signMd5(String reqXml, String signKey) {
		return EncryptUtils.md5Encrypt(EncryptUtils.md5Encrypt(reqXml + "|" + signKey).toLowerCase()).toLowerCase();
	}
}
