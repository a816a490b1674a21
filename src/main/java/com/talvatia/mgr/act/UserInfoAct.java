/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and birthday, filled from
 * the session's person info once the views exist. A picked avatar is uploaded at once and saved to
 * the session when the upload succeeds. Nickname, sex and birthday changes stay only on screen
 * until the title bar's right button passes the completeness check and the submit request
 * succeeds. The edited fields are then written back into the session copy and the activity
 * finishes, setting RESULT_OK only when it was opened with a "type" extra of 1.
 */
package com.talvatia.mgr.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.bumptech.glide.Glide;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.SelectPicActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.view.AvatarTransform;
import com.fenbetec.widget.picker.DateTimePopup;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class UserInfoAct extends BaseActivity {
	private ImageView avatarView;
	private TextView memberView, nickNameView, sexView, birthDayView;
	private DateTimePopup datePicker;

	public static final int nickNameRequestCode = 0xB0;
	public static final int photoRequestCode = 1;

	/**
	 * Read from the "type" extra in initData, defaulting to 0; only the value 1 makes a successful
	 * submit set RESULT_OK.
	 */
	public int pageType;
	@Override
	public void initData() {
		super.initData();
		pageType = getIntent().getIntExtra("type",0);
	}

	// 判断个人资料是否完整,完整才可以下一步
	private boolean isProfileComplete() {
		// Checks run in the order avatar, nickname, sex, birthday and stop at the first gap, so at
		// most one toast appears. The avatar is read from the session because uploads save it
		// there, while the other three come from the on-screen text where unsaved edits live; the
		// "未设置" placeholder counts as empty.
		if(UserSession.getPersonInfo()==null || TextUtils.isEmpty(UserSession.getPersonInfo().getAvatarUrl())){
			showIncompleteTip();
			return false;
		}
		if(TextUtils.isEmpty(nickNameView.getText()) ||  nickNameView.getText().toString().equals("未设置")){
			showIncompleteTip();
			return false;
		}
		if(TextUtils.isEmpty(sexView.getText()) || sexView.getText().toString().equals("未设置")){
			showIncompleteTip();
			return false;
		}
		if(TextUtils.isEmpty(birthDayView.getText()) ||  birthDayView.getText().toString().equals("未设置")){
			showIncompleteTip();
			return false;
		}
		return true;
	}

	private void showIncompleteTip(){
		showToast("请把信息填写完整");
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// When a field is missing, isProfileComplete has already shown the tip and nothing is
		// sent.
		if (isProfileComplete()) {
			submitUserInfo(); // 提交信息，提交成功后就进入下一步
		}
	}

	@Override
	public void viewClick(View view) {
		switch (view.getId()) {
			case R.id.avatarRl:

				AnalyticsHelper.trackEvent(UserInfoAct.this, "personage_headimg");
				MobclickAgent2.onEvent(this, "personage_headimg");

				// On API level 14 and up the library selector is used, and onActivityResult reads
				// its "outputList" extra under request code 66. Older devices use
				// SelectPicActivity, which returns a single "photo_path" under photoRequestCode.
				if (Build.VERSION.SDK_INT>=14) {
					ImageSelectorActivity.start(this, 1, 2, true, false, true);
				}else{
					Intent intent=new Intent(this,SelectPicActivity.class);
					startActivityForResult(intent,photoRequestCode);
				}

				break;
			case R.id.nickNameRl:
				startActivityForResult(new Intent(this, UpdateNickNameAct.class), nickNameRequestCode);
				break;
			case R.id.sexRl:
				showSexDialog();
				break;
			case R.id.birthDayRl:
				datePicker.show();
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_userinfo;
	}

	@Override
	protected void initView() {
		titleBar.setTitle("个人资料");
		titleBar.setRightText("保存");

		findViewById(R.id.avatarRl).setOnClickListener(this);
		findViewById(R.id.nickNameRl).setOnClickListener(this);
		findViewById(R.id.sexRl).setOnClickListener(this);
		findViewById(R.id.birthDayRl).setOnClickListener(this);

		avatarView = (ImageView) findViewById(R.id.avatarImg);
		memberView = (TextView) findViewById(R.id.memberTv);
		nickNameView = (TextView) findViewById(R.id.nickNameTv);
		sexView = (TextView) findViewById(R.id.sexTv);
		birthDayView = (TextView) findViewById(R.id.birthDayTv);

		Calendar calendar = Calendar.getInstance();
		// The picker offers years from 1900 through the current year.
		datePicker = new DateTimePopup(this, 2, 1900, calendar.get(Calendar.YEAR));
		datePicker.setOnDateTimeSelectedListener(new DateTimePopup.OnDateTimeSelectedListener() {

			@Override
			public void onDateTimeSelected(int year, int month, int day, int hour, int minute, int second) {
				String m, d;
				// Month and day are zero-padded so the birthday text is always yyyy-MM-dd, e.g.
				// year 1990, month 3, day 7 gives "1990-03-07", the form submitUserInfo later
				// strips to eight digits.
				if (month < 10) {
					m = "0" + month;
				} else {
					m = "" + month;
				}
				if (day < 10) {
					d = "0" + day;
				} else {
					d = "" + day;
				}
				birthDayView.setText(year + "-" + m + "-" + d);
			}
		});
		// Runs last because refreshUserInfo writes into every view found above.
		refreshUserInfo();
	}

	/**
	 * Does nothing when the session has no person info, leaving the layout's default text. A sex
	 * code of "1" shows 男 and "2" shows 女; any other non-empty code leaves the sex view unchanged.
	 */
	public void refreshUserInfo() {
		MyPersonInfo personInfo = UserSession.getPersonInfo();
		if (personInfo != null) {
			Glide.with(this).load(personInfo.getAvatarUrl()).error(R.drawable.icon_my_avatar).transform(new AvatarTransform(this)).into(avatarView);
			if (TextUtils.isEmpty(personInfo.getNickName())) {
				nickNameView.setText("未设置");
			} else {
				nickNameView.setText(personInfo.getNickName());
			}
			if (TextUtils.isEmpty(personInfo.getSex())) {
				sexView.setText("未设置");
			} else if (personInfo.getSex().equals("1")) {
				sexView.setText("男");
			} else if (personInfo.getSex().equals("2")) {
				sexView.setText("女");
			}
			memberView.setText(UserSession.getLoginId());

			String birthdayStr = personInfo.getBirthday();
			if (TextUtils.isEmpty(birthdayStr)) {
				birthDayView.setText("未设置");
			} else if (birthdayStr.length() == 8) {
				birthDayView.setText(birthdayStr.substring(0, 4) + "-" + birthdayStr.substring(4, 6) + "-" + birthdayStr.substring(6, 8));
			} else {
				birthDayView.setText(birthdayStr);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A nickname returned from UpdateNickNameAct only changes the screen; it reaches the
		// session when the submit succeeds.
		if (requestCode == nickNameRequestCode && resultCode == RESULT_OK && data != null) {
			nickNameView.setText(data.getStringExtra("nickName"));
		}
		if(requestCode==photoRequestCode && resultCode==RESULT_OK && data!=null){
			uploadAvatar(data.getStringExtra("photo_path"));
		}

		// 图片选择器返回的结果
		if(resultCode==RESULT_OK && requestCode==66){
			ArrayList<String> photoList = (ArrayList<String>) data.getSerializableExtra("outputList");
			if(photoList==null){
				return;
			}
			// Only the first selected path is uploaded.
			uploadAvatar(photoList.get(0));
		}
	}

	/**
	 * The file is sent under the form field "file", and the callback reads the new URL from the
	 * response map's "AvatarUrl" key.
	 */
	private void uploadAvatar(String path) {
		RequestHelper.post("perCenter/uploadAvatar.sxf")
				.setSilent(true)
				.addFile("file", path) // 头像路径
				.setCallback(new RequestCallback(this) {
					@Override
					public void requestSuccess(String url, Object result) {
						ResultMap resultMap = (ResultMap) result;
						handleUploadResult(url, resultMap);
					}

					public void handleUploadResult(String url, ResultMap result) {
						String avatarUrl = result.getString("AvatarUrl");
						// 这里需要把头像化地址存下来
						MyPersonInfo pinfo = UserSession.getPersonInfo();
						// Without a current user the URL is not stored and the avatar stays as shown.
						// Only the avatar is reloaded, so unsaved nickname, sex or birthday edits on
						// screen stay.
						if (pinfo != null) {
							pinfo.setAvatarUrl(avatarUrl);
							UserSession.savePersonInfo(pinfo);
							Glide.with(UserInfoAct.this).load(avatarUrl).error(R.drawable.icon_my_avatar).transform(new AvatarTransform(UserInfoAct.this)).into(avatarView);
						}
					}
				}).execute();
	}



	//选择性别的dialog
	private void showSexDialog() {
		// The chooser is a full-screen view laid over the activity's content. Tapping the dimmed
		// background, the cancel button or either option removes it, and an option only sets the
		// on-screen sex text.
		final ViewGroup contentView = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
		final View dialogView = getLayoutInflater().inflate(R.layout.view_choose_dialog, null);
		dialogView.setBackgroundColor(Color.parseColor("#77000000"));
		dialogView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentView.removeView(dialogView);
			}
		});
		TextView tv1 = (TextView) dialogView.findViewById(R.id.tv1);
		TextView tv2 = (TextView) dialogView.findViewById(R.id.tv2);
		Button btn2 = (Button) dialogView.findViewById(R.id.submitBtn);
		btn2.setText("取消");
		tv1.setText("男");
		tv2.setText("女");

		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexView.setText("男");
				contentView.removeView(dialogView);
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexView.setText("女");
				contentView.removeView(dialogView);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentView.removeView(dialogView);
			}
		});
		contentView.addView(dialogView);
	}

	/**
	 * Sex goes out as "1" when the view reads 男 and "2" for anything else. The birthday goes out
	 * with dashes removed, so "1990-03-07" is sent as "19900307", the 8-character form
	 * refreshUserInfo splits again.
	 */
	private void submitUserInfo() {
		RequestHelper.post("m30.do")
				.setSilent(true)
				.addParam("sex", sexView.getText().toString().equals("男") ? "1" : "2")
				.addParam("nickName", nickNameView.getText().toString())
				.addParam("birthDate", birthDayView.getText().toString().replace("-", ""))
				.setCallback(new RequestCallback(this) {
					@Override
					public void requestSuccess(String url, Object result) {
						ResultMap resultMap = (ResultMap) result;
						handleSubmitResult(url, resultMap);
					}

					public void handleSubmitResult(String url, ResultMap result) {
						// The same conversions as the request are applied before saving, so the
						// session holds what was submitted and a later refreshUserInfo shows it.
						MyPersonInfo pinfo = UserSession.getPersonInfo();
						pinfo.setNickName(nickNameView.getText().toString());
						pinfo.setSex(sexView.getText().toString().equals("男") ? "1" : "2");
						pinfo.setBirthday(birthDayView.getText().toString().replace("-", ""));
						UserSession.savePersonInfo(pinfo);
						// Callers that passed type 1 get RESULT_OK; no result is set here for
						// others, and the activity closes either way.
						if(pageType==1){
							setResult(RESULT_OK);
						}
						finish();
					}
				}).execute();
	}
}
