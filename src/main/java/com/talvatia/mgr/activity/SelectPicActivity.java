/*
 * Lets the user get a photo either from the camera or from an image picker, optionally has it
 * cropped to a 150x150 square, and hands a file path back to the caller under EXTRA_PHOTO_PATH. A
 * button click starts the camera or picker, and onActivityResult receives what comes back.
 * resolvePicPath then turns the returned uri into a path, which is either returned at once or sent
 * to the crop activity and saved by saveThumbnailBitmap. photoUri, captureUri and picPath carry
 * this state between those callbacks. captureUri and picPath also survive the activity being
 * recreated, through the saved instance state.
 */
package com.talvatia.mgr.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvatia.mgr.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义对话框，选取相片
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SelectPicActivity";

	/**
	 * Request codes tell onActivityResult which of the three started activities is answering.
	 */
	public static final int REQUEST_TAKE_PHOTO = 1;
	public static final int REQUEST_PICK_PHOTO = 2;
	public static final int REQUEST_CROP = 3;
	/**
	 * Key under which the chosen file path is put on the launch intent, which is then returned as
	 * the result.
	 */
	public static final String EXTRA_PHOTO_PATH = "photo_path";
	/**
	 * Replaced in initViews by the "isCut" extra; when false, the crop step is skipped and the
	 * resolved path is returned directly.
	 */
	private boolean needCrop = true;
	/**
	 * Folder for images that have to be re-encoded because no file path could be read for the
	 * returned uri.
	 */
	private static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/fymgr/image/";

	private LinearLayout dialogLayout;
	private Button takePhotoBtn;
	private Button pickPhotoBtn;
	private Button cancelBtn;

	/**
	 * The caller's own intent is reused as the result intent, so the caller gets back its own
	 * extras plus the photo path.
	 */
	private Intent launchIntent;
	/**
	 * Points at the MediaStore row the camera writes into, or at the picked image; it is not saved
	 * in instance state, so it can be null after recreation.
	 */
	private Uri photoUri;

	private String picPath;

	/**
	 * String form of the camera's target uri, saved under the "intent" key so photoUri can be
	 * rebuilt after recreation.
	 */
	String captureUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		initViews();
	}

	private void initViews() {
		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);
		takePhotoBtn = (Button) findViewById(R.id.btn_take_photo);
		takePhotoBtn.setOnClickListener(this);
		pickPhotoBtn = (Button) findViewById(R.id.btn_pick_photo);
		pickPhotoBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);
		launchIntent = getIntent();
		needCrop = launchIntent.getBooleanExtra("isCut", true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState == null) {
			outState = new Bundle();
		}
		// The activity can be destroyed while the camera runs, so these two values are stored here
		// and read back in onRestoreInstanceState.
		outState.putSerializable("intent", captureUri);
		outState.putSerializable("picPath", picPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			captureUri = (String) savedInstanceState.getSerializable("intent");
			picPath = (String) savedInstanceState.getSerializable("picPath");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_take_photo:
				takePhoto();
				break;
			case R.id.btn_pick_photo:
				pickPhoto();
				break;
			// Tapping the outer layout, or any other view such as the cancel button, closes the
			// activity without calling setResult, so the caller sees a cancelled result.
			case R.id.dialog_layout:
				finish();
				break;
			default:
				finish();
				break;
		}
	}

	private void takePhoto() {
		String sdcardState = Environment.getExternalStorageState();
		// The camera writes to shared external storage, so capture is only offered when it is
		// mounted.
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// An empty image row is inserted first to get a content uri for the camera to write
			// into; because of EXTRA_OUTPUT the photo lands at this uri, which is kept in both
			// fields.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			captureUri = photoUri.toString();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */

		//部分机型做特别处理
		if (Build.MODEL.equals("H60-L01") || Build.MODEL.equals("HTC M8w") || Build.MODEL.equals("HUAWEI NXT-AL10")) {
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
		} else {
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the activity.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the activity stays open.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PICK_PHOTO || requestCode == REQUEST_TAKE_PHOTO) {
				resolvePicPath(requestCode, data);
				// Without cropping, picPath goes back as it is, which is null if resolvePicPath
				// found nothing.
				if (!needCrop) {
					launchIntent.putExtra(EXTRA_PHOTO_PATH, picPath);
					setResult(RESULT_OK, launchIntent);
					finish();
					return;
				} else {
					// With cropping on and no path found, nothing is returned and the activity
					// stays open.
					if (picPath == null || picPath.equals("")) {
						return;
					}
					Intent cropIntent = new Intent();
					cropIntent.setAction("com.android.camera.action.CROP"); //启动裁剪程序
					cropIntent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
					cropIntent.putExtra("crop", "true");// 才能出来可视化裁剪页面
					cropIntent.putExtra("aspectX", 1);
					cropIntent.putExtra("aspectY", 1);
					// The crop asks for a 1:1 aspect ratio at 150x150; return-data true makes the
					// cropped bitmap come back in the "data" extra that saveThumbnailBitmap reads.
					cropIntent.putExtra("outputX", 150);
					cropIntent.putExtra("outputY", 150);
					cropIntent.putExtra("return-data", true);// true:不返回uri，false：返回uri
					startActivityForResult(cropIntent, REQUEST_CROP);// 设置裁剪参数显示图片
				}
			} else if (requestCode == REQUEST_CROP) {
				// The cropped image goes to a cache file of the app's own, whose path the caller
				// gets; the picked file stays as it was.
				saveThumbnailBitmap(data);
				// picPath is now crop.png, the picked file if no bitmap came back, or null if
				// writing crop.png failed.
				launchIntent.putExtra(EXTRA_PHOTO_PATH, picPath);
				setResult(RESULT_OK, launchIntent);
				finish();
			}
		}

	}

	/**
	 * Writes the "data" bitmap as PNG to crop.png in the cache folder and points picPath at it. If
	 * the extra is absent, picPath stays the picked file. The bitmap is recycled after the stream
	 * is closed and must not be used afterwards.
	 */
	private void saveThumbnailBitmap(Intent picData) {
		Bitmap bmp = picData.getParcelableExtra("data");
		if (bmp != null) {
			FileOutputStream fOut = null;
			try {
				// A fixed name is used, so each crop overwrites the previous crop.png.
				picPath = new File(getCacheDir(), "crop.png").getPath();
				fOut = new FileOutputStream(picPath);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			} catch (Exception e) {
				e.printStackTrace();
				picPath = null;
			} finally {
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			bmp.recycle();
		}
	}

	/**
	 * Turns the uri into a file path in up to three tries: the MediaStore DATA column, then
	 * getPathFromUri, then decoding the image and saving a compressed copy under IMAGE_DIR. The
	 * two picker error returns leave picPath unchanged.
	 */
	private void resolvePicPath(int requestCode, Intent data) {
		if (requestCode == REQUEST_PICK_PHOTO) {
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
		}

		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		// After the activity is recreated for a camera result, photoUri is null, so it is rebuilt
		// from the saved captureUri.
		if (photoUri == null)
			photoUri = Uri.parse(captureUri);
		Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// A missing column or an empty cursor both give null here, which moves on to the next
			// try.
			picPath = columnIndex > -1 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (picPath == null && photoUri != null) {
				picPath = getPathFromUri(photoUri);
			}
			// The last try needs a result intent, and it reads the image through the intent's uri
			// if there is one, otherwise through photoUri.
			if (picPath == null && data != null) {
				// The file name has the form 8 date digits, an underscore and 6 time digits, plus
				// ".png".
				String pattern = getTimeStamp() + ".png";
				Uri imageUri = data.getData() != null ? data.getData() : photoUri;
				Bitmap decodeSampledBitmap = decodeSampledBitmap(getContentResolver(), imageUri);
				try {

					FileOutputStream mOutput;
					File dir = new File(IMAGE_DIR);

					if (!dir.exists()) {
						dir.mkdirs();
					}

					// create image file
					File mFile = new File(IMAGE_DIR + "/" + pattern);
					// Opening this stream creates the file; compressAndSave writes the bytes
					// through its own stream.
					mOutput = new FileOutputStream(mFile);
					try {
						Log.e("path", IMAGE_DIR + pattern);
						compressAndSave(decodeSampledBitmap, mFile);
						// The copy is used only if bytes were actually written, so a failed
						// compress leaves picPath null.
						if (mFile.length() > 0) {
							picPath = IMAGE_DIR + "/" + pattern;
						}
					} finally {
						mOutput.close();
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
		Log.i(TAG, "imagePath = " + picPath);
	}

	/**
	 * A uri with no scheme or a file scheme gives its path directly; a content uri gives the DATA
	 * column of its first row; any other scheme, or a query with no usable row, gives null.
	 */
	public String getPathFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		String realPath = null;
		final String scheme = uri.getScheme();
		if (scheme == null) {
			realPath = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			realPath = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String[] projection = new String[]{MediaStore.MediaColumns.DATA};
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int colIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (colIndex > -1) {
						realPath = cursor.getString(colIndex);
					}
				}
				cursor.close();
			}
		}
		return realPath;
	}

	/**
	 * Local time to the second, so two calls within the same second return the same name.
	 */
	public String getTimeStamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(new Date());
	}

	/**
	 * Decodes in two passes: the first reads only the size, the second decodes scaled down to fit
	 * about 480 wide for landscape or 800 tall for portrait. Returns null if the stream cannot be
	 * opened.
	 */
	public Bitmap decodeSampledBitmap(ContentResolver resolver, Uri uri) {
		Bitmap result = null;


		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opt);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		opt.inJustDecodeBounds = false;

		int w = opt.outWidth;
		int h = opt.outHeight;

		int size = 1;
		if (w > h && w > 480) {
			// For example, a 2000x1000 image gives 2000/480 = 4.16, cut to a sample size of 4, and
			// a 1080x1920 image gives 1920/800 = 2.4, so 2; square images take neither branch and
			// stay at 1.
			size = (int) (opt.outWidth / 480f);
		} else if (w < h && h > 800) {
			size = (int) (opt.outHeight / 800f);
		}
		// Truncation can give 0, for example when width equals height, and a sample size below 1
		// is raised to 1.
		if (size <= 0) {
			size = 1;
		}
		opt.inSampleSize = size;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		in = null;
		try {
			in = resolver.openInputStream(uri);
			result = BitmapFactory.decodeStream(in, null, opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return result;
	}

	/**
	 * Logs a failed close instead of throwing, so the finally blocks that call it always complete.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Encodes as JPEG starting at quality 80 and drops 10 at a time until the size, in whole
	 * kilobytes, is at most 100. For example, 150 KB at 80 and 110 KB at 70 lead to 95 KB at 60,
	 * which is written.
	 */
	public void compressAndSave(Bitmap bitmap, File desFile) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 80;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Integer division means anything up to 103,423 bytes counts as 100 KB and stops the loop.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		// A write error is only logged, which can leave the file empty; resolvePicPath checks the
		// file length for that reason.
		try {
			FileOutputStream fos = new FileOutputStream(desFile);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
