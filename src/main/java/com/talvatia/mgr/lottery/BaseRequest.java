/*
 * Base for requests that send a flat set of named fields as XML to an HTTP endpoint and report the
 * outcome through abstract callbacks. A subclass fills requestUrl, fieldCount and the request and
 * response name and value arrays, then calls send. send builds the XML, posts it on a new thread,
 * parses the reply into responseValues or responseMap, and posts a message to a Handler. The
 * Handler calls onRequestSuccess or onRequestError on the thread that created the request. A reply
 * whose Rcd is not "0000" is also reported to m20.do from the worker thread.
 */
package com.talvatia.mgr.lottery;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.http2.HttpUtil;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.FileUtils;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.SystemUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 网络通信基类 
 */
public abstract class BaseRequest implements Constants.TransKeyConstants {

	protected static final String APP_TAG = "Yishuabao";
	// 请求失败时的默认状态码
	protected static final String DEFAULT_ERROR_CODE = "FFFF";
	// 用户登录ID
	protected static String loginId = "";
	// 软件版本
	protected static String versionName = "";
	// 地理坐标
	protected static String locationPoint = "";
	
	protected static String deviceId = "";
	
	/**
	 * Host base for this instance; subclasses append their endpoint path to it.
	 */
	protected String requestUrl = HostManager.getHostUrl();
	// 是否将响应的全部字段按名值对解析到responseMap
	protected boolean useListParsing = false;
	//响应结果
	protected LinkedHashMap<String, String> responseMap = new LinkedHashMap<String,String>();
	// 发送字段总数
	protected int fieldCount = 0;
	// 请求名称
	protected String[] requestNames = null;
	// 请求值
	protected String[] requestValues = null;
	// 接收字段总数
	protected int responseFieldCount = 0;
	// 响应名称
	protected String[] responseNames = null;
	// 响应值
	protected String[] responseValues = null;
	// 文件路径
	protected Map<String,String> extraParams;
	//当前机器型号
	protected static String deviceModel = Build.MODEL;

	protected static String osVersion = Build.VERSION.RELEASE;

	protected static String channel = "1";

	public static String channel(){
		return channel;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	/**
	 *  构建请求参数
	 * */
	protected abstract void buildRequest();
	/**
	 *  接口请求成功回调
	 * */
	protected abstract void onRequestSuccess();
	/**
	 *  接口请求失败回调
	 * */
	protected abstract void onRequestError(String error);
	
	private static final String SUCCESS_FLAG_KEY = "RECV_SUCCESS_FLAG";
	private static final String ERROR_INFO_KEY = "ERROR_INFO";
	
	private static final int MSG_RESULT = 1;
	
	/**
	 * Position of "Rcd" within responseNames after the last parse, or -1 if it is not listed;
	 * parseResponse resets it on each reply.
	 */
	private int rcdIndex = -1;
	
	/**
	 * Computed once when the class loads, so it keeps the host URL of that moment.
	 */
	public static String EXPLAIN_URL = HostManager.getHostUrl()+"apk/explain.jsp?busiCd=";

	/**
	 * 获取Request名，取请求地址中最后一个"/"与最后一个"."之间的部分
	 */
	public String getRequestName(){
		if(StringUtil.checkNotNull(requestUrl)){
			int start = requestUrl.lastIndexOf("/")+1;
			int end = requestUrl.lastIndexOf(".");
			if(start != -1 && end != -1 && end >= start){
				return requestUrl.substring(start, end);
			}else{
				return null;
			}
		}else{
			return null;
		}
	
	}
	

	/**
	 *  处理响应
	 * */
	Handler handler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that constructs the request,
		// so requests must be created on a Looper thread, and the callbacks run there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESULT:
				// An exception from a subclass callback is only printed, so it does not escape
				// handleMessage.
				try {
					Bundle bundle = msg.getData();
					LogUtil.e("check",msg.getData().toString());
					boolean flag = bundle.getBoolean(SUCCESS_FLAG_KEY);
					if (flag) {
						onRequestSuccess();
					} else {
						// 获取错误信息
						String error = bundle.getString(ERROR_INFO_KEY);
						// 接口调用失败回调
						onRequestError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		

			super.handleMessage(msg);
		}
	};
	
	
	/**
	  *  设置请求参数
	 * */
	public void setExtraParams(Map<String,String> extraParams) {
		this.extraParams = extraParams;
	}
	
	/**
	 * The result of send is discarded, so a request with no fields is dropped without notice.
	 */
	public void execute() {
		send();
	}
	
	/**
	 * 向后台统一发送数据
	 */
	public boolean send() {

		// Returns false without starting a thread when the subclass built no fields. true only
		// means the thread started; the outcome arrives later through the handler.
		if (fieldCount == 0 || requestNames == null || requestValues == null) {
			return false;
		}
		Thread t = new Thread() {
			@Override
			public void run() {
				// The XML is built on the worker thread when it runs, not at the moment send is
				// called.
				String requestXml = buildRequestXml();
				BasicNameValuePair params = new BasicNameValuePair("FM",requestXml);
				// 请求报文中含有密钥等字段，只记录请求地址
				LogUtil.e("check", "向远端发送的  URL:[" + requestUrl + "]");
				// is stays null if the post yields nothing, which the check below treats as a
				// network failure; otherwise the finally block closes it.
				InputStream is = null;
				// With extraParams set, the XML goes through HttpUtil.uploadFiles together with
				// those parameters; otherwise it is posted as the single form field FM.
				try {
					//是否上传文件
					if (extraParams != null) {
						is = HttpUtil.uploadFiles(requestUrl, requestXml,extraParams);
					}else{
						is = HttpUtil.postForm(requestUrl,params);
					}	
					Bundle bundle = new Bundle();
					Message message = new Message();
					message.what = MSG_RESULT;
					if (is == null) { // 非DOM解析接收的失败响应
						bundle.putBoolean(SUCCESS_FLAG_KEY, false);
						bundle.putString(ERROR_INFO_KEY, getNetworkErrorMessage());
						LogUtil.d("远端返回的错误数据 (非机票): "
								+ HttpUtil.getLastError());
						message.setData(bundle);
						handler.sendMessage(message);
						return;
					}
					// parseResponse returns true even when Rcd is not "0000", so business errors
					// still reach onRequestSuccess.
					if (!parseResponse(is)) { // 解析响应
						super.run();
						bundle.putBoolean(SUCCESS_FLAG_KEY, false);
						bundle.putString(ERROR_INFO_KEY, "解析报文异常");
						message.setData(bundle);
						handler.sendMessage(message);
						return;
					}

					bundle.putBoolean(SUCCESS_FLAG_KEY, true);// 标记成功
					message.setData(bundle);
					handler.sendMessage(message); // 接口调用成功
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d("向远端发送接收数据 异常: " + e.getMessage());
					Bundle errBundle = new Bundle();
					Message errMessage = new Message();
					errMessage.what = MSG_RESULT;
					errBundle.putBoolean(SUCCESS_FLAG_KEY, false);
					errBundle.putString(ERROR_INFO_KEY, getNetworkErrorMessage());
					errMessage.setData(errBundle);
					handler.sendMessage(errMessage);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		t.start();
		return true;
	}
	
	/**
	 * 根据最近一次网络错误生成提示信息
	 */
	private String getNetworkErrorMessage() {
		// A last error containing "timed out" is passed through unchanged; "connection refused"
		// becomes the generic unstable-network text; null or empty becomes "未知错误".
		String errorMessage = null;
		if ((HttpUtil.getLastError()) == null
				|| (HttpUtil.getLastError().length()) <= 0) {
			errorMessage = "未知错误";
		} else if (HttpUtil.getLastError().contains("timed out")) {
			errorMessage = HttpUtil.getLastError();
		} else {
			errorMessage = "网络不稳定，请检验您的网络连接！";
		}
		return errorMessage;
	}
	
	// 生成XML格式的请求报文
	protected String buildRequestXml() {
		if ((requestNames == null) || (requestValues == null)) {
			return null;
		}
		// Loops to fieldCount rather than the array length, so fieldCount must not exceed either
		// array. Values are escaped but names are written raw. For example, Tid "T1" and Lid "u1"
		// give <FM><Tid>T1</Tid><Lid>u1</Lid><PTp>2</PTp></FM>.
		StringBuilder builder = new StringBuilder();
		builder.append("<FM>");
		for (int i = 0; i < fieldCount; ++i) {
			builder.append("<");
			builder.append(requestNames[i]);
			builder.append(">");
			builder.append(StringUtil.escapeXml(requestValues[i]));
			builder.append("</");
			builder.append(requestNames[i]);
			builder.append(">");
		}
		// 平台参数
		builder.append("<PTp>").append("2").append("</PTp>");
		builder.append("</FM>");
		return builder.toString();
	}
	
	// 解析响应报文，请求参数未初始化或报文解析失败时返回false
	@SuppressWarnings("unchecked")
	protected boolean parseResponse(InputStream is) {
		if ((requestNames == null) || (requestValues == null))
			return false;
		// Reset so that an index left from an earlier reply cannot trigger an error report.
		rcdIndex = -1;// 重置指针
		// 解析服务器返回XML报文
		SAXReader reader = new SAXReader();
		// 不加载外部实体
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Every external entity resolves to empty input, so a DOCTYPE reference in a reply
				// causes no further reads.
				return new InputSource(new StringReader(""));
			}
		});
		try {
			// 获取根元素
			Document doc = null;
			doc = reader.read(is);
			Element rootElement = doc.getRootElement();
			LogUtil.i("check", "远端返回的XML数据 : " + rootElement.asXML());
			// When useListParsing is true, every top-level child is stored in responseMap;
			// otherwise only the names in responseNames are read, into the matching responseValues
			// slots.
			if (useListParsing) {
				parseRootFields(rootElement);
			} else {
				parseFieldValues(rootElement);
				if (rcdIndex != -1 && responseNames[rcdIndex].equals("Rcd")
						&& !responseValues[rcdIndex].equals("0000")) {
					// Uses the value after Rcd as the description, which needs RDesc listed right
					// after Rcd. The report runs synchronously on the worker thread, so the reply
					// message waits for it.
					sendErrorReport(responseValues[rcdIndex],responseValues[rcdIndex + 1]);
				}
			}
		} catch (DocumentException e1) {
			// Only XML read errors return false; send then reports "解析报文异常".
			LogUtil.e(APP_TAG, e1.getMessage());
			LogUtil.d("解析报文异常" + e1.getMessage());
			return false;
		}
		return true;
	}
	// 按返回报文名值对解析
	@SuppressWarnings("unchecked")
	private void parseRootFields(Element rootElement) {
		// A name that repeats overwrites the earlier entry, keeping the last text at the first
		// entry's position in the map.
		responseMap.clear();
		List<Element> fields = rootElement.elements();
		for (int i = 0; i < fields.size(); i++) {
			Element thisElement = fields.get(i);
			responseMap.put(thisElement.getName(), thisElement.getTextTrim());
		}
		if(responseMap.containsKey("Rcd") && !"0000".equals(responseMap.get("Rcd")))
			sendErrorReport(responseMap.get("Rcd"), responseMap.get("RDesc"));
	}
	// 按返回报文值组装response
	@SuppressWarnings("unchecked")
	private void parseFieldValues(Element rootElement) {
		for (int i = 0; i < responseFieldCount; ++i) {
			// element returns the first child with that name. A missing element stores null, so a
			// value from an earlier reply is not kept.
			Element recvFieldsTag = rootElement.element(responseNames[i]);
			if (recvFieldsTag == null) {
				responseValues[i] = null;
			} else if (responseNames[i].equals("List")) {
				// For "List", every List child goes to onListParsed and this slot keeps its
				// previous value.
				LogUtil.e("recvFieldsTag：","list");
				List<Element> list = rootElement.elements("List");
				onListParsed(list);
			} else {
				responseValues[i] = recvFieldsTag.getTextTrim();
			}
			// rcdIndex is recorded even when the Rcd element itself is absent.
			if (responseNames[i].equals("Rcd")) {
				rcdIndex = i;
			}
		}
	}
	
	/**
	 * The default ignores the list; subclasses override it.
	 */
	protected void onListParsed(List<Element> list) {
		// 如果子类需要对list解析，则重写此方法
	}
	
	/**
	 * 发送错误报文
	 */
	private void sendErrorReport(String rcd, String edesc) {
		try {
			LogUtil.d(APP_TAG, "准备发送的错误信息报文:");
			// The login ID, version and device model are escaped into the template first.
			// String.format then fills %1$s with the escaped code and %2$s with the escaped
			// description.
			String template = "<FM><Lid>" + StringUtil.escapeXml(UserSession.getLoginId()) + "</Lid><Ver>"
					+ StringUtil.escapeXml(SystemUtil.versionName) + "</Ver><TranCd>"
					+ "%1$s" + "</TranCd><EDesc>"
					+ "%2$s"
					+ "</EDesc><Rmk1>" + StringUtil.escapeXml(deviceModel) + "</Rmk1><Rmk2>"
					+ "</Rmk2></FM>";
			BasicNameValuePair params = new BasicNameValuePair("FM",
					String.format(template, StringUtil.escapeXml(rcd), StringUtil.escapeXml(edesc)));
			LogUtil.d(APP_TAG, "发送的错误信息报文:" + params.toString());
			// 请求后台
			LogUtil.d("发送错误报文结果：" + FileUtils.readerStream(HttpUtil.postForm( HostManager.getHostUrl()+ "m20.do",
					params)));
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("解析报文异常" + e.getMessage());
		}
	}
	
	/**
	 * 获取应用版本
	 */
	public String getVersionName() {
		return SystemUtil.versionName;
	}
	
	/**
	 * 初始化公共部分参数
	 */
	public void initDeviceInfo(){
		// Refreshes the shared static values from the session, the app version, the last location
		// and the device ID; later requests of every type see these values.
		loginId = UserSession.getLoginId();
		versionName = getVersionName();
		locationPoint = LocationUtil.getInstance().getLocationPoint();
		deviceId = SystemUtil.getDeviceId(FyApplication.getInstance());
	}
}
