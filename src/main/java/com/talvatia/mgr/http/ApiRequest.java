/*
 * Sends API requests by handing a URL, a response type, parameters and an optional second map to
 * the RequestManager singleton. It also turns XML response text into nested ResultMap and
 * ResultList values. The static post and get helpers fix the response type. RequestBuilder
 * collects parameters, a tag, a callback and an optional activity or fragment, then calls send.
 * Builders register their URL with a bound activity or fragment, and the cancel helpers pass each
 * string an activity or fragment holds to RequestManager.cancel.
 */
package com.talvatia.mgr.http;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talvatia.mgr.activity.AbstractActivity;
import com.talvatia.mgr.fragment.BaseFragment;
import com.talvatia.mgr.network.okhttp.RequestManager;
import com.talvatia.mgr.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ApiRequest {
	public static final String REQUEST_TIMEOUT_KEY = "__REQUEST_TIME_OUT";
	/**
	 * These type codes reach RequestManager unchanged as the type argument: post and postWithFiles
	 * use TYPE_XML, and get uses TYPE_JSON.
	 */
	public static final int TYPE_STRING = 0;
	public static final int TYPE_JSON = 1;
	public static final int TYPE_XML = 2;

	/**
	 * RequestBuilder starts its params from the map returned here, so its putParam entries are
	 * written into that same map object.
	 */
	public static HashMap<String, String> defaultParams() {
		return RequestManager.getCommonParams();
	}
	public static void post(String url, HashMap params, ResponseCallback callback, String tag) {
		send(url, ApiRequest.TYPE_XML, params, null, callback, tag);
	}
	public static void postWithFiles(String url, HashMap params, HashMap files, ResponseCallback callback, String tag) {
		send(url, ApiRequest.TYPE_XML, params, files, callback, tag);
	}
	public static void get(String url, HashMap params, ResponseCallback callback, String tag) {
		sendRequest(url, ApiRequest.TYPE_JSON, params, callback, tag);
	}

	public static void send(String path, int type, HashMap params, HashMap files, ResponseCallback callback, String tag) {
		RequestManager.getInstance().post2(path, type, params, files, callback, tag);
	}
	public static void sendRequest(String path, int type, HashMap params, ResponseCallback callback, String tag) {
		RequestManager.getInstance().get2(path, type, params, null, callback, tag);
	}

	/**
	 * Builds a query string without URL encoding: {a=1, b=null} gives "?a=1&b=". Cutting the final
	 * character removes the trailing '&', but for an empty map it removes the lone "?", giving "".
	 * Entry order follows HashMap iteration.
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
			bf.append(entry.getValue() == null ? "" : entry.getValue().toString());
			bf.append("&");
		}
		bf.delete(bf.length() - 1, bf.length());
		LogUtil.e("check", "json params====" + bf.toString());
		return bf.toString();
	}


	/**
	 * A null or empty body gives an empty map without parsing. Otherwise the bytes in the platform
	 * default encoding are parsed and the document's first child is taken as the root. Only the
	 * root's children become top-level keys, so the root's own name never appears.
	 */
	public static ResultMap parseXml(String body) throws ParserConfigurationException, IOException, SAXException {
		ResultMap resultMap = new ResultMap();

		if (TextUtils.isEmpty(body)) {
			return resultMap;
		}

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
	 * An element whose only child is a text node becomes a string, so <a>1</a> gives a="1". Any
	 * other node becomes a nested ResultMap filled recursively, so <b><c>2</c></b> gives b={c="2"}
	 * and <a/> gives an empty map. Whitespace text between elements has no children, so it adds an
	 * empty map under "#text".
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
	 * Siblings with the same name merge into a list. The first value is stored directly; the
	 * second replaces it with a ResultList holding both; later ones are appended. Three <i>
	 * siblings holding 1, 2 and 3 end as i=[1, 2, 3], while a single <i> stays a plain value.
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

	public static RequestBuilder newRequestBuilder(String url) {
		return new RequestBuilder(url);
	}

	public static void cancelRequest(String tag) {
		RequestManager.getInstance().cancel((Object) tag);
	}

	/**
	 * 取消activity绑定的所有未响应的网络请求
	 */
	public static void cancelActivityRequests(AbstractActivity activity) {
		if(activity.getExtraList() != null && !activity.getExtraList().isEmpty()) {
			for(String tag : activity.getExtraList()) {
				RequestManager.getInstance().cancel((Object) tag);
			}
		}
	}

	/**
	 * 取消fragment绑定的所有未响应的网络请求
	 */
	public static void cancelFragmentRequests(BaseFragment fragment) {
		if(fragment.getEntries() != null && !fragment.getEntries().isEmpty()) {
			for(String tag : fragment.getEntries()) {
				RequestManager.getInstance().cancel((Object) tag);
			}
		}
	}
	/**
	 * The constructor seeds params from defaultParams, starts bodyParams as an empty map and sets
	 * TYPE_XML. Setters return this for chaining. In send, bodyParams goes in the files position,
	 * so RequestManager.post2 receives it as its files argument.
	 */
	public static class RequestBuilder {
		String url;
		HashMap params;
		HashMap bodyParams;
		int type;
		String tag;
		HttpRequestActivity activity;
		Fragment fragment;
		/**
		 * In send, showDialog and silent together decide whether the bound activity shows a
		 * loading indicator; both default to false.
		 */
		boolean showDialog = false;
		boolean paused = false;
		boolean silent = false;
		ResponseCallback callback;

		public RequestBuilder(String url) {
			this.url = url;
			params = ApiRequest.defaultParams();
			bodyParams = new HashMap();
			type = ApiRequest.TYPE_XML;
		}

		/**
		 * A null activity leaves the builder unchanged, despite the annotation. The URL string,
		 * not the tag, is what addExtra registers with the activity.
		 */
		public RequestBuilder bindActivity(@NonNull HttpRequestActivity activity) {
			if (activity == null) {
				return this;
			}
			this.activity = activity;
			this.activity.addExtra(url);

			return this;
		}

		public RequestBuilder bindFragment(@NonNull BaseFragment fragment) {
			if (fragment == null) {
				return this;
			}
			this.fragment = fragment;

			fragment.addEntry(url);

			return this;
		}

		/**
		 * Overwrites any existing key, including common parameters from defaultParams.
		 */
		public RequestBuilder putParam(String key, Object value) {
			this.params.put(key, value);
			return this;
		}

		public RequestBuilder setType(int type) {
			this.type = type;
			return this;
		}

		public RequestBuilder putBodyParam(String key, Object value) {
			this.bodyParams.put(key, value);
			return this;
		}

		public RequestBuilder putAllParams(Map<String, Object> kvmap) {
			if (kvmap != null)
				this.params.putAll(kvmap);
			return this;
		}

		public RequestBuilder putAllBodyParams(Map<String, Object> kvmap) {
			if (kvmap != null)
				this.bodyParams.putAll(kvmap);
			return this;
		}

		public RequestBuilder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public RequestBuilder setShowDialog(boolean doShow) {
			this.showDialog = doShow;
			return this;
		}


		public RequestBuilder setCallback(@NonNull ResponseCallback callback) {
			this.callback = callback;
			return this;
		}

		public RequestBuilder setSilent(boolean silent) {
			this.silent = silent;
			return this;
		}

		/**
		 * The loading indicator appears only when an activity is bound, no fragment is bound,
		 * showDialog is true and silent is false. Nothing in the builder dismisses it. tag and
		 * callback pass through as null unless their setters were called.
		 */
		public void send() {
			if (fragment == null && activity != null && showDialog && !silent) {
				activity.showLoading(null);
			}
			ApiRequest.send(url.toString(), type, params, bodyParams, callback, tag);
		}
	}
}
