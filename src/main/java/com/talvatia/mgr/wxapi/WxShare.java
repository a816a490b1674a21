/*
 * Builds and sends WeChat share requests through the Tencent open SDK. A caller gets a
 * ShareBuilder from newBuilder, then picks one content kind through a factory method, fills it
 * through the returned sub-builder, and calls getBuilder().send(). Each factory method stamps a
 * transaction id and, for most kinds, creates the matching media object. The sub-builders write
 * straight into the ShareBuilder's shared request, message and media object. When a URL was given
 * to load, send fetches a bitmap off the main thread and finishes the send back on the main
 * looper.
 */
package com.talvatia.mgr.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.util.WxMediaUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class WxShare {

	public enum Scene {
		/**
		 * 会话
		 */
		CHAT,
		/**
		 * 朋友圈
		 */
		CIRCLE
	}

	/**
	 * Each call makes a fresh builder with its own API handle, request and message, so no state is
	 * shared between separate shares.
	 */
	public static ShareBuilder newBuilder(final Context context) {
		return new ShareBuilder(context);
	}

	public static class ShareBuilder {
		private Context context;
		private Handler handler;
		/**
		 * The request's message field points at the same WXMediaMessage held in message, so every
		 * later edit to message reaches the request.
		 */
		private SendMessageToWX.Req request;
		/**
		 * Set by setImagePath or setHtmlUrl; it makes send fetch a bitmap from htmlUrl before the
		 * request goes out.
		 */
		private boolean needsHtmlLoad = false;
		private IWXAPI api;
		private String htmlUrl;
		private WXMediaMessage message;
		/**
		 * Content object picked by the last factory call; it is copied into message only in send,
		 * or earlier by setImageResource.
		 */
		private WXMediaMessage.IMediaObject mediaObject;

		public ShareBuilder(Context context) {
			this.context = context;
			api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
			message = new WXMediaMessage();
			request = new SendMessageToWX.Req();
			// Defaults to a one-to-one chat until setScene changes it.
			request.scene = SendMessageToWX.Req.WXSceneSession;
			request.message = message;
		}

		public TextBuilder textBuilder() {
			request.transaction = makeTransaction("text");
			mediaObject = new WXTextObject();
			return new TextBuilder(this);
		}

		/**
		 * Unlike the other factories, this creates no media object; mediaObject keeps its old
		 * value until setImageResource or setImagePath assigns one.
		 */
		public ImageBuilder imageBuilder() {
			request.transaction = makeTransaction("img");
			return new ImageBuilder(this);
		}

		public MusicBuilder musicBuilder() {
			request.transaction = makeTransaction("music");
			mediaObject = new WXMusicObject();
			return new MusicBuilder(this);
		}

		public VideoBuilder videoBuilder() {
			request.transaction = makeTransaction("video");
			mediaObject = new WXVideoObject();
			return new VideoBuilder(this);
		}

		public WebPageBuilder webPageBuilder() {
			request.transaction = makeTransaction("webPage");
			mediaObject = new WXWebpageObject();
			return new WebPageBuilder(this);
		}

		public MiniProgramBuilder miniProgramBuilder() {
			// Uses the same transaction prefix as webPageBuilder, so the id reads like
			// webPage12345.
			request.transaction = makeTransaction("webPage");
			mediaObject = new WXMiniProgramObject();
			return new MiniProgramBuilder(this);
		}

		/**
		 * CHAT maps to the SDK session scene and CIRCLE to the timeline scene; a later call
		 * overwrites an earlier one.
		 */
		public ShareBuilder setScene(Scene scene) {
			switch (scene) {
			case CHAT:
				request.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			case CIRCLE:
				request.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
			}
			return this;
		}

		public void send() {
			// With no media object chosen, the call returns without sending or reporting anything.
			if (mediaObject == null)
				return;
			message.mediaObject = mediaObject;
			// Without a pending URL load, the request goes out at once on the calling thread.
			if (!needsHtmlLoad) {
				api.sendReq(request);
			} else {
				// The handler runs on the main looper and drives two steps: what 1 starts the
				// load, and what 2 carries the thumbnail bytes back and sends.
				handler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							FyApplication.getInstance().showToast("加载中...请稍后");
							// The fetch runs on a new thread so the main thread is not blocked;
							// the handler field is already assigned before this thread reads it.
							new Thread(new Runnable() {
								@Override
								public void run() {
									Bitmap bitmap = WxMediaUtil.getHtmlBitmap(htmlUrl);
									// For an image share, the loaded bitmap becomes the shared
									// picture as well as the source of the thumbnail.
									if (mediaObject instanceof WXImageObject) {
										((WXImageObject) mediaObject).imageData = WxMediaUtil.bmpToByteArray(bitmap, false);
									}
									byte[] data = WxMediaUtil.bmpToByteArray(bitmap, true, 32);
									// Inside run, this local Message hides the outer message
									// field.
									Message message = handler.obtainMessage();
									message.what = 2;
									message.obj = data;
									handler.sendMessage(message);
								}
							}).start();
							break;
						case 2:
							// Here message is the WXMediaMessage field, so the thumbnail lands on
							// the message the request already points to.
							message.thumbData = (byte[]) msg.obj;
							api.sendReq(request);
							break;
						}
					}
				};
				// Posting instead of calling directly means the load is always started from the
				// main thread, even when send was called from another thread.
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Holds the owning ShareBuilder; getBuilder returns it so that a chain of setters can end with
	 * send.
	 */
	private static class BaseBuilder {
		ShareBuilder builder;

		public BaseBuilder(ShareBuilder builder) {
			this.builder = builder;
		}

		public ShareBuilder getBuilder() {
			return builder;
		}
	}

	public static class TextBuilder extends BaseBuilder {
		WXTextObject text;

		public TextBuilder(ShareBuilder builder) {
			super(builder);
			// Relies on textBuilder having just stored a WXTextObject; the cast throws for any
			// other object.
			text = (WXTextObject) builder.mediaObject;
		}

		public TextBuilder setText(String text) {
			this.text.text = text;
			// The same text also fills the message description.
			builder.message.description = text;
			return this;
		}

	}

	public static class ImageBuilder extends BaseBuilder {

		public ImageBuilder(ShareBuilder builder) {
			super(builder);
		}

		public ImageBuilder setImageResource(int resId) {
			Bitmap bitmap = BitmapFactory.decodeResource(builder.context.getResources(), resId);
			// Replaces any earlier media object and writes it into the message right away; the
			// thumbnail comes from the same decoded bitmap.
			builder.mediaObject = new WXImageObject(bitmap);
			builder.message.mediaObject = builder.mediaObject;
			builder.message.thumbData = WxMediaUtil.bmpToByteArray(bitmap, true, 32);
			return this;
		}

		public ImageBuilder setImagePath(String path) {
			// Leaves the image object empty; send fills imageData and the thumbnail after loading
			// path.
			builder.mediaObject = new WXImageObject();
			builder.needsHtmlLoad = true;
			builder.htmlUrl = path;
			return this;
		}
	}

	public static class MusicBuilder extends BaseBuilder {

		WXMusicObject music;
		public MusicBuilder(ShareBuilder builder) {
			super(builder);
			music =(WXMusicObject) builder.mediaObject;
		}
		
	}

	public static class VideoBuilder extends BaseBuilder {

		WXVideoObject video;
		public VideoBuilder(ShareBuilder builder) {
			super(builder);
			video =(WXVideoObject) builder.mediaObject;
		}
		
	}

	public static class WebPageBuilder extends BaseBuilder {

		WXWebpageObject webpage;
		public WebPageBuilder(ShareBuilder builder) {
			super(builder);
			webpage = (WXWebpageObject) builder.mediaObject;
		}

		public WebPageBuilder setWebpageUrl(String webpageUrl) {
			this.webpage.webpageUrl = webpageUrl;
			return this;
		}
		
		public WebPageBuilder setTitle(String title) {
			builder.message.title = title;
			return this;
		}
		
		public WebPageBuilder setDescription(String description) {
			builder.message.description = description;
			return this;
		}
		
		public WebPageBuilder setThumbResource(int resId) {
			Bitmap bitmap = BitmapFactory.decodeResource(builder.context.getResources(), resId);
			// The thumbnail comes from a bundled resource; a URL load during send overwrites it.
			builder.message.thumbData = WxMediaUtil.bmpToByteArray(bitmap, true);
			return this;
		}
		
		public WebPageBuilder setHtmlUrl(String url){
			// The thumbnail will be loaded from url during send rather than set now.
			builder.needsHtmlLoad = true;
			builder.htmlUrl = url;
			return this;
		}
		
	}

	public static class MiniProgramBuilder extends BaseBuilder {
		WXMiniProgramObject miniProgram;

		public MiniProgramBuilder(ShareBuilder builder) {
			super(builder);
			miniProgram = (WXMiniProgramObject) builder.mediaObject;
			// Every mini-program share starts as the release type; none of the setters here
			// changes it.
			miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
		}

		public MiniProgramBuilder setWebpageUrl(String webpageUrl) {
			this.miniProgram.webpageUrl = webpageUrl;
			return this;
		}

		public MiniProgramBuilder setTitle(String title) {
			builder.message.title = title;
			return this;
		}

		public MiniProgramBuilder setDescription(String description) {
			builder.message.description = description;
			return this;
		}

		public MiniProgramBuilder setThumbResource(int resId) {
			Bitmap bitmap = BitmapFactory.decodeResource(builder.context.getResources(), resId);
			builder.message.thumbData = WxMediaUtil.bmpToByteArray(bitmap, true);
			return this;
		}

		public MiniProgramBuilder setHtmlUrl(String url) {
			builder.needsHtmlLoad = true;
			builder.htmlUrl = url;
			return this;
		}

		/**
		 * 小程序原始id
		 */
		public MiniProgramBuilder setUserName(String userName) {
			miniProgram.userName = userName;
			return this;
		}

		/**
		 * 小程序页面路径
		 *
		 * @param path
		 *            pages/index/index.html?a=cccc
		 */
		public MiniProgramBuilder setPath(String path) {
			miniProgram.path = path;
			return this;

		}
	}

	/**
	 * Joins the prefix to the current milliseconds, so type img at 12345 ms gives img12345; a null
	 * type yields only the digits.
	 */
	private static String makeTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Reads the whole body of url into memory in 4 KB chunks; an empty or null url returns null,
	 * and any failure while opening or reading is rethrown as a RuntimeException.
	 */
	public static byte[] loadUrlBytes(String url){
		if(TextUtils.isEmpty(url)){
			return null;
		}
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			URL content = new URL(url);
			URLConnection conn = content.openConnection();
			is = (InputStream) conn.getContent();
			byte[] buf = new byte[4096];
		    int len;
		    while ((len = is.read(buf)) != -1) {
		        baos.write(buf, 0, len);
		    }
		    return baos.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Closing happens only if the input stream was opened; the byte stream is closed in
			// the inner finally even when closing is throws.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					if(baos!=null){
						try {
							baos.close();
						} catch (IOException e1) {
						}
					}
				}finally{
					if(baos!=null){
						try {
							baos.close();
						} catch (IOException e1) {
						}
					}
				}
			}
		}
	}
	
}
