/*
 * Sends form, raw-text and multipart POST requests and returns either the response body stream or
 * its text. postForm and uploadFilesWithField share one lazily built pooled client from getClient.
 * They carry the session by copying the UserSession cookie store into a per-request context and
 * storing it back after the response. postText builds its own short-lived client with fixed
 * 5-second timeouts and no cookies. All clients use the same retry handler, and failures are
 * reported by a null return with a message in the static lastError, which every thread and call
 * shares.
 */
package com.talvatia.mgr.http2;

import android.util.Log;

import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {

	private static final String APP_TAG = "Yishuabao";
	private static final String CHARSET = "UTF-8";

	/**
	 * Read only when getClient first builds the shared client, so setConnectTimeout counts only if
	 * it comes before that. The value is multiplied by 1000 there, so 10 becomes a 10000 ms
	 * connect timeout.
	 */
	private static int connectTimeoutSeconds = 10;

	/**
	 * Applied once at client creation as 70 * 1000 = 70000 ms of socket read timeout; postText
	 * never uses it.
	 */
	private static int socketTimeoutSeconds = 70;

	/**
	 * Built once under the class lock in getClient and never replaced or shut down, so its
	 * connection pool lasts for the whole process.
	 */
	private static HttpClient client;

	/**
	 * Null until something first writes it. postForm and uploadFilesWithField reset it to an empty
	 * string just before executing, then overwrite it on an execute failure or append to it, so a
	 * 404 response leaves exactly "404".
	 */
	private static String lastError;

	/**
	 * Http客户端重试处理器
	 */
	private static HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

		// Called by the client after each failed attempt with the attempt count so far; returning
		// true sends the same request again on the same thread.
		@Override
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			// 打印错误异常，方便找到错误的原因
			LogUtil.e("retryHandlerException:" + exception);
			// The first attempt counts as 1, so retries follow attempts 1 through 4 and at most
			// five attempts are made in total; at count 5 it gives up whatever the exception.
			if (executionCount >= 5) {
				return false;
			}

			// In HttpClient 4 this exception is a subclass of InterruptedIOException, so this
			// check must come before the timeout check below. Otherwise waiting too long for a
			// pooled connection would be treated as a communication timeout and not retried.
			if (exception instanceof ConnectionPoolTimeoutException) {
				Log.d("retry", "_)))))))))))" + executionCount);
				return true;
			}
			// 出现超时异常，提示用户
			if (exception instanceof InterruptedIOException) {
				// Socket read timeouts land here too, since SocketTimeoutException is an
				// InterruptedIOException. In postForm and uploadFilesWithField the execute catch
				// then overwrites this message; in postText it stays and appears in the logged
				// text.
				lastError = "通讯超时";
				return false;
			}

			// 域名地址解析失败
			if (exception instanceof UnknownHostException) {
				return false;
			}

			// 收不到服务器的响应
			if (exception instanceof NoHttpResponseException) {
				// An empty reply and a refused connection are retried even for POST bodies,
				// because these checks return before the idempotency test.
				return true;
			}

			// Connection refused
			if (exception instanceof ConnectException) {
				return true;
			}

			// SSL握手异常
			if (exception instanceof SSLException) {
				return false;
			}

			// 不带请求体的请求视为幂等，可以重试
			HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			// Every request this class sends is a POST with an entity, so any exception reaching
			// this point ends without a retry.
			boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);

			return idempotent;
		}
	};

	SocketTimeoutException timeoutException;

	/**
	 * Only static members are used, so instances are blocked.
	 */
	private HttpUtil() {
	}

	/**
	 * 获取共用的http客户端，首次调用时创建。
	 */
	public synchronized static HttpClient getClient() {
		// synchronized keeps two threads from each building a client on the first call; later
		// calls return the same instance.
		if (client == null) {
			// 创建基本的HTTP参数
			HttpParams params = new BasicHttpParams();

			// 设置使用http 1.1
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			// With expect-continue on, a POST first sends its headers and briefly waits for the
			// server's 100 reply before sending the body.
			HttpProtocolParams.setUseExpectContinue(params, true);

			// 设置从连接池获取连接的超时时间
			ConnManagerParams.setTimeout(params, 1000);

			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(params, connectTimeoutSeconds * 1000);

			// 设置socket超时时间
			HttpConnectionParams.setSoTimeout(params, socketTimeoutSeconds * 1000);

			// 设置http连接数
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(400);
			// Allows 400 connections per route. A lease not served within the 1000 ms pool timeout
			// fails with ConnectionPoolTimeoutException, which the retry handler retries.
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

			// 设置http和https支持

			SchemeRegistry schemeRegistry = new SchemeRegistry();

			SSLSocketFactory paySocketFactory = null;
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			try {
				// https is registered in either branch, so the client always handles both schemes;
				// the catch only falls back to the default factory without setting the verifier.
				paySocketFactory = SSLSocketFactory.getSocketFactory();
				// 校验服务器证书中的主机名
				paySocketFactory
						.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				schemeRegistry.register(new Scheme("https", paySocketFactory,
						443));
			} catch (Exception e) {
				schemeRegistry.register(new Scheme("https", SSLSocketFactory
						.getSocketFactory(), 443));
				e.printStackTrace();
				LogUtil.d("HttpClient 通讯异常1  " + e.getMessage());
			}

			// The thread-safe manager lets the single shared client serve requests from many
			// threads at once.
			ClientConnectionManager clientConnMrg = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			client = new DefaultHttpClient(clientConnMrg, params);

			((DefaultHttpClient) client).setHttpRequestRetryHandler(retryHandler);
		}
		return client;
	}

	/**
	 * 提交post表单参数，并将响应内容返回输入流
	 *
	 * @param url
	 *            要调用的地址
	 * @param params
	 *            参数数组
	 * @return 响应输入流
	 */
	public static InputStream postForm(String url, NameValuePair... params) {
		LogUtil.i(APP_TAG, url);
		StringWriter out = new StringWriter();
		HttpClient client = null;
		try {
			client = getClient();

			// 支持Cookie，保持会话
			CookieStore cookieStore = UserSession.getCookieStore();
			// On the first request no session exists, so an empty store is used and then saved to
			// UserSession after the response for later calls.
			if (cookieStore == null) {
				cookieStore = new BasicCookieStore();
			}
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			// Copies the varargs into the list the form entity needs; no parameters give an empty
			// form body.
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			for (NameValuePair param : params) {
				data.add(param);
			}
			// Names and values are percent-encoded as UTF-8, e.g. a=1 and b=x y become a=1&b=x+y.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data, CHARSET);

			HttpPost post = new HttpPost(url);
			post.setEntity(entity);

			LogUtil.i(APP_TAG, entity.toString());
			
			if (NetworkUtil.getNetworkType() == 0) 
			{	//如果处于接入点为wap方式，则进行代理设置
				HttpHost proxy = new HttpHost("10.0.0.172", 80);// 代理地址
				// The proxy is set on this request's parameters only, so later requests on the
				// shared client are not routed through it.
				post.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpResponse response;
			lastError = "";
			try {
				// Retries happen inside this call through the retry handler; only the final
				// failure reaches the catch, which replaces any earlier message.
				response = client.execute(post, localContext);
			} catch (Exception e) {
				lastError = "网络不稳定，请检验您的网络连接！";
				LogUtil.e("HttpClient.execute发生异常：" + e.getMessage());
				e.printStackTrace();
				return null;
			}
			// Writes back the context's store, which now holds cookies set by this response, so
			// the next form or upload call sends them.
			UserSession.setCookieStore((CookieStore) localContext.getAttribute(ClientContext.COOKIE_STORE));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The stream reads straight from the connection; the pooled connection stays
				// leased until the caller reads it to the end or closes it.
				return response.getEntity().getContent();
			} else {
				// abort drops the connection and releases it to the manager without reading the
				// unwanted body.
				post.abort();
				lastError += Integer.toString(response.getStatusLine().getStatusCode());
				return null;
			}
		} catch (UnsupportedEncodingException e1) {
			// Thrown while building the form entity, before lastError is reset, so the message is
			// appended to whatever the previous request left.
			LogUtil.i(APP_TAG, "UnsupportedEncodingException="
					+ e1.getMessage());
			lastError += e1.getMessage();
			LogUtil.w(APP_TAG, e1.getMessage());
			e1.printStackTrace(new PrintWriter(out));
			LogUtil.d("HttpClient 通讯异常2    " + out.toString());
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace(new PrintWriter(out));
			LogUtil.i(APP_TAG, "ClientProtocolException="
					+ e.getMessage());
			lastError += e.getMessage();
			LogUtil.w(APP_TAG, e.getMessage());
			e.printStackTrace(new PrintWriter(out));
			LogUtil.d("HttpClient 通讯异常3    " + out.toString());
			return null;
		} catch (IOException e) {
			// An IOException here comes from getting the entity content after a 200, since execute
			// failures are already handled above.
			LogUtil.i(APP_TAG, "IOException=" + e.getMessage());
			LogUtil.w(APP_TAG, e.getMessage());
			e.printStackTrace(new PrintWriter(out));
			lastError += "网络不稳定，请检验您的网络连接！";
			LogUtil.d("HttpClient 通讯异常4     " + out.toString());

			e.printStackTrace();
			return null;
		} finally {
			if (client != null) {
				// Runs on every return, success included, before the caller reads the stream. It
				// closes only connections whose keep-alive has expired, not the one just leased.
				client.getConnectionManager().closeExpiredConnections();
			}
		}

	}

	/**
	 * Builds a separate client on each call, with 5-second timeouts and no cookies. Returns null
	 * if the request or reading its response fails, an empty string for a non-200 status, and
	 * otherwise the body lines joined without separators.
	 */
	public static String postText(String url, String postBody) {
		StringWriter out = new StringWriter();

		// 创建基本的HTTP参数
		HttpParams params = new BasicHttpParams();

		// 设置使用http 1.1
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, CHARSET);
		HttpProtocolParams.setUseExpectContinue(params, true);

		// 设置从连接池获取连接的超时时间
		ConnManagerParams.setTimeout(params, 1000);

		// 设置连接超时时间5秒
		HttpConnectionParams.setConnectionTimeout(params,
				5 * 1000);

		// 设置socket超时时间5秒
		HttpConnectionParams.setSoTimeout(params, 5 * 1000);

		// 设置http和https支持
		SchemeRegistry schemeRegistry = new SchemeRegistry();

		SSLSocketFactory paySocketFactory = null;
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		try {
			paySocketFactory = SSLSocketFactory.getSocketFactory();
			// 校验服务器证书中的主机名
			paySocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme("https", paySocketFactory, 443));
		} catch (Exception e) {
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			e.printStackTrace();
			e.printStackTrace(new PrintWriter(out));
			LogUtil.d("HttpClient 通讯异常5   " + e.getMessage() + "[" + lastError);
		}

		ClientConnectionManager clientConnMrg = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		// A fresh client per call, so the proxy set on its parameters affects only this request,
		// and its pool is shut down in the finally block.
		HttpClient client = new DefaultHttpClient(clientConnMrg, params);
		((DefaultHttpClient) client).setHttpRequestRetryHandler(retryHandler);
		
		if (NetworkUtil.getNetworkType() == 0) 
		{	//如果处于接入点为wap方式，则进行代理设置
			HttpHost proxy = new HttpHost("10.0.0.172", 80);// 代理地址
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		HttpPost post = new HttpPost(url);

		StringBuffer strBuffer = null;

		try {

			// The body is sent as UTF-8 text with StringEntity's default content type.
			StringEntity reqEntity = new StringEntity(postBody, CHARSET);

			post.setEntity(reqEntity);
			HttpResponse response;

			response = client.execute(post);

			// Created only after a response arrives. If an exception occurs while reading, null
			// is returned.
			strBuffer = new StringBuffer();
			// Any status other than 200 leaves the buffer empty, so an empty string is returned,
			// not null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// No charset is given to the reader, so the body is decoded with the platform
				// default. readLine strips line breaks, so a body "a\nb" comes back as "ab".
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					strBuffer.append(line);
					line = reader.readLine();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(new PrintWriter(out));
			LogUtil.d("HttpClient 通讯异常6    " + e.getMessage() + "[" + lastError
					+ "  " + e.toString() + " | " + out.toString());
			strBuffer = null;
		} finally {
			// Shutdown closes the connection, so the body has to be fully copied into the buffer
			// inside the try before this runs.
			client.getConnectionManager().shutdown();
		}
		if (strBuffer == null) {
			return null;
		}

		return new String(strBuffer);
	}

	/**
	 * 提交post文件上传请求，字段名为FM，并将响应内容作为返回。
	 *
	 * @param url
	 *            调用地址
	 * @param filesPath
	 *            FM字段的取值
	 * @param params
	 *            上传的文件，键为字段名，值为文件路径
	 * @return 响应内容
	 */
	public static InputStream uploadFiles(String url, String filesPath, Map<String, String> params) {

		// Fixes the text field name to FM; everything else is done by uploadFilesWithField.
		return uploadFilesWithField(url, "FM", filesPath, params);

	}

	/**
	 * 提交post文件上传请求，并将响应内容作为返回。
	 *
	 * @param url
	 *            调用地址
	 * @param fieldName
	 *            文本字段名
	 * @param filesPath
	 *            文本字段的取值
	 * @param params
	 *            上传的文件，键为字段名，值为文件路径
	 * @return 响应内容
	 */
	public static InputStream uploadFilesWithField(String url, String fieldName, String filesPath, Map<String, String> params) {
		LogUtil.i(APP_TAG, url);

		StringWriter out = new StringWriter();
		HttpClient client = null;
		try {
			client = getClient();

			// 支持Cookie，保持会话
			CookieStore cookieStore = UserSession.getCookieStore();
			if (cookieStore == null) {
				cookieStore = new BasicCookieStore();
			}
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			MultipartEntity multEntity = new MultipartEntity();

			// The text part is encoded with the platform default charset, not the UTF-8 used for
			// forms.
			LogUtil.d("上传文件发送的参数：" + fieldName + "=" + filesPath);
			// 添加服务器需要的字段
			multEntity.addPart(fieldName, new StringBody(filesPath, Charset.defaultCharset()));
			
			//添加文件
		    if(params != null && params.size() > 0){
				// Adds one file part per map entry in the map's iteration order, with the key as
				// field name; a null or empty map sends only the text field. Each file is opened
				// when the body is written during execute, so a missing path fails there and is
				// reported through the execute catch.
				for(String key : params.keySet()){
					Log.i("Yishuabao", "filepath=" + params.get(key));
					FileBody files = new FileBody(new File(params.get(key)));
					multEntity.addPart(key, files);
				}
			}

			HttpPost post = new HttpPost(url);
			post.setEntity(multEntity);
			
			if (NetworkUtil.getNetworkType() == 0) 
			{	//如果处于接入点为wap方式，则进行代理设置
				HttpHost proxy = new HttpHost("10.0.0.172", 80);// 代理地址
				post.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpResponse response;
			lastError = "";
			try {
				response = client.execute(post, localContext);
			} catch (Exception e) {
				lastError = "网络不稳定，请检验您的网络连接！";
				LogUtil.e("HttpClient.execute发生异常：" + e.getMessage());
				e.printStackTrace();
				return null;
			}
			// Same cookie hand-back as in postForm, so uploads and form posts share one session.
			UserSession.setCookieStore((CookieStore) localContext.getAttribute(ClientContext.COOKIE_STORE));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// As in postForm, the caller must read or close this stream to free the pooled
				// connection.
				return response.getEntity().getContent();
			} else {
				post.abort();
				lastError += Integer.toString(response.getStatusLine().getStatusCode());
				return null;
			}
		} catch (UnsupportedEncodingException e1) {
			LogUtil.i(APP_TAG, "UnsupportedEncodingException=" + e1.getMessage());
			lastError += e1.getMessage();
			LogUtil.w(APP_TAG, e1.getMessage());
			e1.printStackTrace(new PrintWriter(out));
			LogUtil.d("HttpClient 通讯异常2    " + out.toString());
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace(new PrintWriter(out));
			LogUtil.i(APP_TAG, "ClientProtocolException=" + e.getMessage());
			lastError += e.getMessage();
			LogUtil.w(APP_TAG, e.getMessage());
			e.printStackTrace(new PrintWriter(out));
			LogUtil.d("HttpClient 通讯异常3    " + out.toString());
			return null;
		} catch (IOException e) {
			LogUtil.i(APP_TAG, "IOException=" + e.getMessage());
			LogUtil.w(APP_TAG, e.getMessage());
			e.printStackTrace(new PrintWriter(out));
			lastError += "网络不稳定，请检验您的网络连接！";
			LogUtil.d("HttpClient 通讯异常4     " + out.toString());

			e.printStackTrace();
			return null;
		} finally {
			if (client != null) {
				// Same as in postForm: only expired idle connections are closed, even on a
				// successful return.
				client.getConnectionManager().closeExpiredConnections();
			}
		}

	}

	/**
	 * 返回当前设置的连接超时时间，单位：秒
	 *
	 * @return 秒数
	 */
	public static int getConnectTimeout() {
		return connectTimeoutSeconds;
	}

	/**
	 * 设置连接超时时间，单位：秒
	 *
	 * @param seconds
	 */
	public static void setConnectTimeout(int seconds) {
		// No range check, and a change made after the shared client exists is not applied to it.
		connectTimeoutSeconds = seconds;
	}

	/**
	 * 返回当前设置的Socket超时时间，单位：秒
	 *
	 * @return 秒数
	 */
	public static int getSocketTimeout() {
		return socketTimeoutSeconds;
	}

	/**
	 * 设置Socket超时时间，单位：秒
	 *
	 * @param seconds
	 */
	public static void setSocketTimeout(int seconds) {

		// Like the connect timeout, it takes effect only if set before getClient first runs.
		socketTimeoutSeconds = seconds;

	}

	/**
	 * 返回最后一次发生的错误信息
	 */
	public static String getLastError() {
		// Null before any request and an empty string after a successful form or upload call.
		// postText never resets it, so after postText it can still hold an earlier message.
		return lastError;
	}
}
