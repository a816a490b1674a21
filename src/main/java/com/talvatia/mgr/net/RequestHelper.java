/*
 * Builds HTTP requests through the com.c.a client and turns XML replies into ResponseListener
 * calls. Callers get a RequestBuilder from get or post, which already holds the common device and
 * session params, then add params, files, a listener and options, and call execute. doRequest
 * resolves the URL and attaches the params: GET adds each one as a string pair; POST packs them
 * into one FM XML string and adds nonce, timestamp, sign and, with a session token, MD5. It then
 * tags the request with its path and hands it to ResponseCallback. ResponseCallback parses the
 * body, reads Rcd and RDesc, and routes the result to requestSuccess, the errorHandler or
 * requestFail. Cancellation works by path, through cancel or a RequestTags list.
 */
package com.talvatia.mgr.net;

import android.app.Application;
import android.support.annotation.NonNull;

import com.c.a.b_2;
import com.c.a.g.f;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.http.ApiRequest;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.network.callback.Checker;
import com.talvatia.mgr.network.callback.ResponseListener;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.SmsPwdUtils;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestHelper {

    // 默认的超时时间
    private static final int DEFAULT_TIMEOUT = 10;

    // long的超时时间
    private static final int LONG_TIMEOUT = 30;

    /**
     * 初始化网络请求库
     */
    public static void init(Application application) {
        // The application is passed to b_2 before the b_2.a() calls that follow, which register
        // the Client-Type and Accept name/value pairs and a com.c.a.e.a entry labelled HttpUtils.
        b_2.a(application);
        b_2.a().
                a(new com.c.a.f.a("Client-Type", "android")).
                a(new com.c.a.f.a("Accept", "application/json;charset=UTF-8"));
        b_2.a().a(new com.c.a.e.a("HttpUtils", true));
    }

    /**
     * Cancels each tag collected in the list, then empties it so a later cancelAll does not repeat
     * them; a null list is ignored. The list is filled by setTagList with the request path, the
     * same value doRequest attaches as tag.
     */
    public static void cancelAll(RequestTags requestTags) {

        if (requestTags == null) {
            return;
        }

        for (String tag : requestTags.getTags()) {
            cancel(tag);
        }

        requestTags.clear();
    }

    /**
     * 取消指定的请求
     *
     * @param tag 请求的tag
     */
    public static void cancel(String tag) {
        // Null tags are ignored. The value must be the request path, because doRequest tags every
        // request with its path and not with RequestBuilder.tag.
        if (tag == null) {
            return;
        }

        b_2.a().a((Object) tag);
    }

    /**
     * 执行request请求
     */
    private static void doRequest(final RequestBuilder request) {


        // A path starting with http, which also covers https, is used as the whole URL. Any other
        // path is appended to HostManager.getHostUrl(), e.g. /user/info becomes host followed by
        // /user/info.
        String url = "";
        if (request.path.startsWith("http")) {
            url = request.path;
        } else {
            url = HostManager.getHostUrl() + (request.path == null ? "" : request.path);
        }

        // 构建request对象
        com.c.a.g.a he = null;

        switch (request.method) {
            case GET:
                // Every param, the common ones included, is added through he.b as a string. The +
                // "" turns a null value into the text null and a number into its decimal text.
                he = b_2.a(url);
                if (request.params != null) {
                    for (String key : request.params.keySet()) {
                        he.b(key, request.params.get(key) + "");
                    }
                }
                break;

            case POST:
                he = b_2.b(url);
                File file = null;

                // This files-only branch needs params to be empty, and the constructor always adds
                // the common params. It is therefore reached only after clearParams.
                if (request.formFiles != null && !request.formFiles.isEmpty()) {

                    // 只有文件没有参数时，直接上传第一个文件的字节
                    if (request.params == null || request.params.isEmpty()) {
                        if (request.formFiles != null && !request.formFiles.isEmpty()) {
                            // Only the first non-null file entry is used. Its bytes go to ((f)
                            // he).a, and the inner break stops after it.
                            for (String key : request.formFiles.keySet()) {
                                Object obj = request.formFiles.get(key);
                                if (obj == null) {
                                    continue;
                                }

                                if (obj instanceof File) {
                                    file = (File) obj;
                                } else if (obj instanceof String) {
                                    file = new File(obj.toString());
                                }

                                // The buffer is sized from file.length() cast to int. The loop
                                // reads until the buffer is full or read returns 0 or -1, and a
                                // short read is turned into an IOException.
                                byte[] dataBytes = new byte[(int) file.length()];
                                try {
                                    FileInputStream fileInputStream = new FileInputStream(file);
                                    int off = 0;
                                    int n;
                                    while (off < dataBytes.length && (n = fileInputStream.read(dataBytes, off, dataBytes.length - off)) > 0) {
                                        off += n;
                                    }
                                    fileInputStream.close();
                                    if (off < dataBytes.length) {
                                        throw new IOException("incomplete read");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A read failure reports failMessage with FAIL_CODE to the
                                    // listener. It then returns before the request is tagged or
                                    // sent.
                                    if (request.listener != null) {
                                        request.listener.requestFail(request.path, request.failMessage, ResultCodes.FAIL_CODE, request);
                                    }
                                    return;
                                }
                                ((f) he).a(dataBytes);
                                break;
                            }
                        }
                        // Leaving the switch here skips the FM, MD5, nonce, timestamp and sign
                        // steps below, so a files-only POST carries none of them.
                        break;
                    }
                }

                String postXml = "";
                if (request.params != null) {
                    //增加超时
                    int timeout = DEFAULT_TIMEOUT;
                    // The __REQUEST_TIME_OUT value is multiplied by 1000, e.g. 20 gives 20000 for
                    // all three setters. Without it, a and b get 30000 and c gets 10000 from
                    // DEFAULT_TIMEOUT. A non-numeric value throws NumberFormatException out of
                    // doRequest, and the key stays in params, so it also appears inside the FM
                    // XML.
                    if (request.params.containsKey("__REQUEST_TIME_OUT")) {
                        timeout = Integer.parseInt(request.params.get("__REQUEST_TIME_OUT").toString());
                        b_2.a().c(timeout * 1000);
                        b_2.a().a(timeout * 1000);
                        b_2.a().b(timeout * 1000);
                    } else {
                        b_2.a().a(LONG_TIMEOUT * 1000);
                        b_2.a().b(LONG_TIMEOUT * 1000);
                    }
                    b_2.a().c(timeout * 1000);
                    // The same XML string is sent as FM and used as input to MD5 and sign, so both
                    // are computed over exactly the FM text.
                    postXml = toFormXml(request.params);

                    // 参数以XML报文放在FM字段中提交
                    he.b("FM", postXml);
                }

                // Each non-null entry that is a File or a path String is attached under its key;
                // values of other types are skipped.
                if (request.formFiles != null && !request.formFiles.isEmpty()) {
                    for (String key : request.formFiles.keySet()) {
                        Object obj = request.formFiles.get(key);
                        if (obj == null) {
                            continue;
                        }

                        if (obj instanceof File) {
                            he.a(key, (File) obj);
                        } else if (obj instanceof String) {
                            he.a(key, new File(obj.toString()));
                        }
                    }

                    // 启用签名时额外附加MD5
                    if (UserSession.hasToken()) {
                        String md5Str = computeSign(postXml, "");
                        he.b("MD5", md5Str);
                        // nonce is a random UUID with its dashes removed, which gives 32 hex
                        // characters. timestamp is the current epoch milliseconds as text, and
                        // both go with postXml into SmsPwdUtils.sha256 to make sign.
                        String nonce = UUID.randomUUID().toString().replace("-", "");
                        String timestamp = System.currentTimeMillis() + "";
                        String sign = SmsPwdUtils.sha256(timestamp, nonce, postXml);
                        he.b("nonce", nonce);
                        he.b("timestamp", timestamp);
                        he.b("sign", sign);
                    } else {
                        String nonce = UUID.randomUUID().toString().replace("-", "");
                        String timestamp = System.currentTimeMillis() + "";
                        String sign = SmsPwdUtils.sha256(timestamp, nonce, postXml);
                        he.b("nonce", nonce);
                        he.b("timestamp", timestamp);
                        he.b("sign", sign);
                    }
                } else if (UserSession.hasToken()) {
                    // Without files but with a token, the token is the MD5 key. Without a token,
                    // only nonce, timestamp and sign are added.
                    String md5Str = computeSign(postXml, UserSession.getToken());
                    he.b("MD5", md5Str);
                    String nonce = UUID.randomUUID().toString().replace("-", "");
                    String timestamp = System.currentTimeMillis() + "";
                    String sign = SmsPwdUtils.sha256(timestamp, nonce, postXml);
                    he.b("nonce", nonce);
                    he.b("timestamp", timestamp);
                    he.b("sign", sign);
                } else {
                    String nonce = UUID.randomUUID().toString().replace("-", "");
                    String timestamp = System.currentTimeMillis() + "";
                    String sign = SmsPwdUtils.sha256(timestamp, nonce, postXml);
                    he.b("nonce", nonce);
                    he.b("timestamp", timestamp);
                    he.b("sign", sign);
                }

                break;

        }

        // 以path作为请求的tag
        he.a((Object) request.path);

        // The tag set just above is request.path, which is what cancel and cancelAll must be
        // given. A caller-supplied callback replaces ResponseCallback, so listener and
        // errorHandler are then not invoked for the response.
        he.b(request.callback != null ? request.callback : new ResponseCallback(request));
    }

    /**
     * 参数Map转为FM格式的XML
     */
    private static String toFormXml(Map<String, Object> _params) {
        // Produces <FM><key>value</key>...</FM>. Values are escaped with StringUtil.escapeXml but
        // keys are written as they are, and a null value gives an empty element. E.g. {Lid=7}
        // yields <FM><Lid>7</Lid></FM>; element order follows the map's iteration, which for a
        // HashMap is not fixed.
        Iterator<Map.Entry<String, Object>> enu = _params.entrySet().iterator();
        StringBuffer xml = new StringBuffer();
        xml.append("<FM>");
        while (enu.hasNext()) {
            Map.Entry<String, Object> entry = enu.next();
            xml.append("<" + entry.getKey().toString() + ">");
            // An exception while escaping is printed, and the element is still closed, left
            // without a value.
            try {
                if (entry.getValue() == null) {
                    xml.append("");
                } else {
                    xml.append(StringUtil.escapeXml(entry.getValue().toString()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            xml.append("</" + entry.getKey().toString() + ">");
        }
        xml.append("</FM>");
        return xml.toString();
    }

    private static String computeSign(String postXml, String key) {
        // Double MD5: first over postXml + | + key, then again over that result lowercased, with
        // the final hash lowercased too. With key "" the first input ends in a lone |.
        String signStr = EncryptUtils.md5Encrypt(postXml + "|" + key);
        String md5Str = EncryptUtils.md5Encrypt(signStr.toLowerCase());
        return md5Str.toLowerCase();
    }

    /**
     * 构建post请求
     */
    public static RequestBuilder post(String path) {
        return new RequestBuilder(path, HttpMethod.POST);
    }

    /**
     * 构建get请求
     */
    public static RequestBuilder get(String path) {
        return new RequestBuilder(path, HttpMethod.GET);
    }

    // 错误信息的显示模式
    public enum ErrorMode {
        NULL,   // 不显示
        DIALOG, // 对话框显示
        TOAST,  // toast显示
    }

    // 回调的响应类型
    public enum ResponseType {
        XML,
        JSON,
        TEXT
    }

    public enum HttpMethod {
        GET,
        POST
    }

    // 返回xml的默认解析字段
    public final static String RESULT_CODE_KEY = "Rcd";

    /**
     * Both keys are read from the parsed ResultMap in ResponseCallback. Rcd decides between
     * success, the errorHandler and failure, and RDesc is the message passed to requestFail.
     */
    public final static String RESULT_DESC_KEY = "RDesc";

    /**
     * 请求的构造
     */
    public static class RequestBuilder {

        /**
         * Used as the URL or URL suffix, as the request tag for cancellation, and as the first
         * argument of every listener call.
         */
        String path;
        HttpMethod method;
        Map<String, Object> params;
        /**
         * Values are File objects or path Strings, keyed by form field name.
         */
        Map<String, Object> formFiles;
        ResponseListener listener;
        Checker errorHandler;
        /**
         * When set, this is handed to the client in place of ResponseCallback.
         */
        com.c.a.b.a callback;

        /**
         * Passed only to requestStart; cancellation uses path instead.
         */
        String tag;
        String cacheKey;
        RequestTags tagList;

        // ui控制信息
        UiFlags loadingState;

        /**
         * Forwarded to requestStart together with tag.
         */
        boolean silent = false;

        public ErrorMode errorMode = ErrorMode.DIALOG;

        /**
         * Reported for transport failures and file-read failures. Server error codes report RDesc
         * instead.
         */
        public String failMessage = "请求失败";

        ResponseType responseType;


        /**
         * Common params go in first, so addParam with the same key overrides them and clearParams
         * removes them as well. responseType starts as XML, the only type ResponseCallback parses.
         */
        public RequestBuilder(String path, HttpMethod method) {
            this.path = path;
            this.method = method;
            params = new HashMap<>();
            addCommonParams();
            formFiles = new HashMap<>();
            setCallback(ResponseType.XML);
        }

        // 设置当前的回调数据类型
        public RequestBuilder setCallback(ResponseType type) {
            this.responseType = type;
            return this;
        }

        public RequestBuilder setLoadingState(UiFlags loadingState) {
            this.loadingState = loadingState;
            return this;
        }

        public RequestBuilder addParam(String key, Object value) {
            // A later put with the same key replaces the earlier value.
            params.put(key, value);
            return this;
        }

        public RequestBuilder addFile(String key, Object value) {
            formFiles.put(key, value);
            return this;
        }

        public RequestBuilder addCommonParams() {
            // Each call builds a new map, so login id, location and network type are read now and
            // not when execute runs.
            params.putAll(buildCommonParams());
            return this;
        }

        public RequestBuilder clearParams() {
            params.clear();
            return this;
        }

        public RequestBuilder addParams(Map<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public RequestBuilder addFiles(Map<String, Object> files) {
            if (files != null) {
                formFiles.putAll(files);
            }
            return this;
        }

        public RequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        // 设置错误的显示模式
        public RequestBuilder setErrorMode(ErrorMode mode) {
            this.errorMode = mode;
            return this;
        }

        public RequestBuilder setFailMessage(String failMessage) {
            this.failMessage = failMessage;
            return this;
        }

        public RequestBuilder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        // 设置监听器
        public RequestBuilder setCallback(@NonNull ResponseListener listener) {
            this.listener = listener;
            return this;
        }

        // 设置自定义回调
        public RequestBuilder setCallback(@NonNull com.c.a.b.a callback) {
            this.callback = callback;
            return this;
        }

        // 设置错误处理
        public RequestBuilder setErrorHandler(@NonNull Checker errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        //设置缓存key
        public RequestBuilder setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        //设置标签列表
        public RequestBuilder setTagList(RequestTags tagList) {
            // Records path, the same value doRequest uses as tag, so cancelAll on this list can
            // cancel the request. A null list is stored without adding anything.
            this.tagList = tagList;
            if (tagList != null) {
                tagList.addTag(path);
            }
            return this;
        }

        public void execute() {
            // A builder can be executed again; each run makes a new nonce and timestamp.
            doRequest(this);
        }
    }

    // 响应的回调
    private static class ResponseCallback extends com.c.a.b.d {

        /**
         * Relays client events to the builder's listener: start, a parsed response, and transport
         * failure.
         */
        RequestBuilder builder;

        public ResponseCallback(RequestBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void a(com.c.a.g.a request) {
            super.a(request);

            if (builder == null) {
                return;
            }

            // Exceptions thrown by requestStart are printed and swallowed, so they do not
            // propagate to the caller.
            try {
                if (builder.listener != null) {
                    builder.listener.requestStart(builder.path, builder.silent, builder.tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void a(boolean success, String body, Request request, Response response) {

            if (builder == null) {
                return;
            }

            try {
                if (builder.listener != null) {

                    // Only XML bodies are handled. For JSON or TEXT this switch does nothing, and
                    // the listener gets no result from this method.
                    switch (builder.responseType) {
                        case XML:

                            // 将数据转为hashMap
                            ResponseData<ResultMap> responseData = new ResponseData<>();
                            responseData.url = request.url().url().toString();
                            // If parseXml returns something that is not a ResultMap, the
                            // ClassCastException is caught below and printed, and no listener
                            // method runs.
                            responseData.data = (ResultMap) ApiRequest.parseXml(body);

                            // code and desc start as empty strings. If parseXml returns null, code
                            // stays "" and the final else reports failure with an empty desc.
                            if (responseData.data != null) {
                                responseData.code = (responseData.data.getString((Object) RESULT_CODE_KEY));
                                responseData.desc = (responseData.data.getString((Object) RESULT_DESC_KEY));
                            }

                            //如果data数据为空，则调用errorcallback
                            if (responseData.code.equals(ResultCodes.SUCCESS_CODE)) {

                                // 请求成功
                                builder.listener.requestSuccess(builder.path, responseData);

                            } else if (responseData.code.equals(ResultCodes.PWD_NEED_CODE)) {

                                // 该错误码先交给errorHandler处理，未处理时按失败回调
                                if (builder.errorHandler != null) {
                                    // The errorHandler receives code, desc and the raw body first.
                                    // A false return means it did not handle them, and requestFail
                                    // follows.
                                    if (!builder.errorHandler.check(responseData.code, responseData.desc, body)) {
                                        builder.listener.requestFail(builder.path, responseData.desc, responseData.code, builder);
                                    }
                                } else {
                                    builder.listener.requestFail(builder.path, responseData.desc, responseData.code, builder);
                                }

                            } else {

                                // 其他一律为错误
                                builder.listener.requestFail(builder.path, responseData.desc, responseData.code, builder);
                            }

                            break;

                        default:
                            break;
                    }

                }
            } catch (Exception e) {
                // Exceptions from the listener methods are also caught here, so a failing
                // requestSuccess is not followed by requestFail.
                e.printStackTrace();
            }
        }

        @Override
        public void a(boolean success, Call call, Response response, Exception e) {
            super.a(success, call, response, e);

            if (builder == null) {
                return;
            }

            try {
                if (builder.listener != null) {
                    // No server Rcd or RDesc exists here, so the builder's failMessage is reported
                    // with FAIL_CODE, "-1".
                    builder.listener.requestFail(builder.path, builder.failMessage, ResultCodes.FAIL_CODE, builder);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    public static Map<String, Object> buildCommonParams() {
        // Holds login id, version, device model, location point, device id, OS release, a fixed
        // PTp, latitude, longitude and network type.
        Map<String, Object> m_param = new HashMap<>();

        m_param.put("Lid", UserSession.getLoginId());
        m_param.put("Ver", SystemUtil.versionName); // 版本号
        m_param.put("Rmk1", android.os.Build.MODEL);//设备型号
        m_param.put("Rmk2", LocationUtil.getInstance().getLocationPoint());//当前定位
        m_param.put("Rmk3", SystemUtil.getDeviceId(FyApplication.getInstance()));//设备ID
        m_param.put("Rmk4", android.os.Build.VERSION.RELEASE);//系统版本号
        m_param.put("PTp", "2");
        m_param.put("Latitude", com.talvatia.mgr.util.LocationUtil.getInstance().getLat());
        m_param.put("Longitude", com.talvatia.mgr.util.LocationUtil.getInstance().getLnt());
        // Only NetTp is converted to text; the others are stored as returned. Any null value
        // becomes an empty FM element in POST and the text null in GET.
        m_param.put("NetTp", NetworkUtil.getNetTp()+"");//网络类型
        return m_param;

    }

}
