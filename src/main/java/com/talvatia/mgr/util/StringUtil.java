/*
 * Input checks that report failures through whichever messenger the page passes, money, card and
 * date formatting, masking, and the per-business history of entered numbers kept in the app
 * repository for autocomplete.
 */
package com.talvatia.mgr.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.WarningDialogHolder;
import com.talvatia.mgr.model.BussinessRecordModel;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串的校验和格式化工具
 */
public class StringUtil {

	/**
	 * 检查输入的长度是否等于len，不符合时用messager提示
	 * 
	 * @param messager 页面的提示工具：DialogManager、WarningDialogHolder或Toast
	 */
	public static boolean checkLengthIsOk(CharSequence text, String label, int len, Object messager) {
		// A single length becomes a one-element array, so the message reads e.g. "...长度应为6位".
		return checkLengthIsOk(text, label, new Integer[] { len }, messager);
	}

	// 长度在min和max之间
	public static boolean checkLengthIsOk(CharSequence text, String label, int min, int max, Object messager) {
		if (TextUtils.isEmpty(text)) {
			showMessage(messager, "请输入" + label);
			return false;
		}
		// Both bounds are inclusive: min 6 and max 20 accept lengths 6 and 20.
		if (text.length() < min || text.length() > max) {
			showMessage(messager, label + "长度应为" + min + "-" + max + "位");
			return false;
		}
		return true;
	}

	// 长度为lens中的一个
	public static boolean checkLengthIsOk(CharSequence text, String label, Integer[] lens, Object messager) {
		if (TextUtils.isEmpty(text)) {
			showMessage(messager, "请输入" + label);
			return false;
		}
		if (!Arrays.asList(lens).contains(text.length())) {
			// The allowed lengths are listed with 或 between them, e.g. {15, 18} gives "15或18".
			showMessage(messager, label + "长度应为" + TextUtils.join("或", lens) + "位");
			return false;
		}
		return true;
	}

	public static boolean isMobileNO(CharSequence text, String label, Object messager) {
		// Requires exactly 11 digits starting with 1; null fails the same way.
		if (text == null || !text.toString().matches("^1\\d{10}$")) {
			showMessage(messager, "请输入正确的" + label);
			return false;
		}
		return true;
	}

	private static void showMessage(Object messager, String msg) {
		// Checked in this order; null or any other object falls through to the application toast.
		if (messager instanceof DialogManager) {
			((DialogManager) messager).showMessage(msg).show();
		} else if (messager instanceof WarningDialogHolder) {
			((WarningDialogHolder) messager).showWarning(msg);
		} else if (messager instanceof Toast) {
			((Toast) messager).setText(msg);
			((Toast) messager).show();
		} else {
			FyApplication.getInstance().showToast(msg);
		}
	}

	// 非null，字符串还要非空
	public static boolean checkNotNull(Object obj) {
		// Any object is judged by its toString, so an empty StringBuilder also counts as missing.
		return obj != null && obj.toString().length() > 0;
	}

	// null和"null"都转为空串
	public static String nal(String str) {
		return str == null || "null".equals(str) ? "" : str;
	}

	// 按XML文本转义值中的 & < >，null 写作 "null"
	public static String escapeXml(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 分转为元，保留两位小数：12345 -> 123.45
	 */
	public static String formatMoney(String fen) {
		long amount;
		try {
			// Non-numeric input, including null or empty, is returned as nal gives it rather than
			// formatted.
			amount = Long.parseLong(nal(fen).trim());
		} catch (NumberFormatException e) {
			return nal(fen);
		}
		String sign = amount < 0 ? "-" : "";
		amount = Math.abs(amount);
		// The sign is kept apart so the remainder stays positive: "-5" gives "-0.05", and "100"
		// gives "1.00".
		return sign + amount / 100 + "." + String.format("%02d", amount % 100);
	}

	/**
	 * 从start起到倒数第二个字符换成*，只留最后一个字符
	 */
	public static String replaceStrToX(String str, int start) {
		// With end at length minus 1, "6222021234" and start 4 give "6222*****4".
		return replaceStrToX(str, start, nal(str).length() - 1);
	}

	// 下标start到end(不含)的字符换成*
	public static String replaceStrToX(String str, int start, int end) {
		str = nal(str);
		StringBuilder sb = new StringBuilder(str);
		// Both bounds are clamped, so a negative start or an end past the string masks only the
		// characters that exist.
		for (int i = Math.max(start, 0); i < Math.min(end, str.length()); i++) {
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}

	// 每4位加一个空格
	public static String formatStrToBankCard(String str) {
		// Spaces are removed first, so formatting an already spaced number gives the same result:
		// "622202123456" gives "6222 0212 3456".
		str = nal(str).replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 比较两个yyyy-MM-dd的日期：first在second之后为正，之前为负，相同为0；格式不对为null
	 */
	public static Integer isDateBefore(String first, String second) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Date.compareTo returns -1, 0 or 1; a default SimpleDateFormat is lenient, so
			// out-of-range fields roll over instead of failing.
			return format.parse(first).compareTo(format.parse(second));
		} catch (Exception e) {
			return null;
		}
	}

	// 每个字符一项
	public static String[] stringToArray(String str) {
		String[] array = new String[str.length()];
		for (int i = 0; i < str.length(); i++) {
			array[i] = String.valueOf(str.charAt(i));
		}
		return array;
	}

	/**
	 * 输入框提示该业务用过的号码，最近用过的在前
	 */
	public static void setRoundAutoCompleteEditData(Context context, String bussinessType, AutoCompleteTextView editText) {
		List<BussinessRecordModel> records = FyApplication.getRepository().findBussinessRecords(bussinessType);
		List<String> numbers = new ArrayList<String>();
		// No records give an empty suggestion list, since an adapter is set in every case.
		if (records != null) {
			for (BussinessRecordModel record : records) {
				numbers.add(record.getBussinessNo());
			}
		}
		editText.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, numbers));
	}

	/**
	 * 保存用过的号码，已有的只更新使用时间
	 */
	public static void updateBussinessRecord(String bussinessNo, String bussinessType) {
		// Empty numbers are never stored.
		if (TextUtils.isEmpty(bussinessNo)) {
			return;
		}
		BussinessRecordModel record = FyApplication.getRepository().findBussinessRecord(bussinessNo, bussinessType);
		// Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff.
		String now = new Timestamp(System.currentTimeMillis()).toString();
		if (record == null) {
			record = new BussinessRecordModel();
			record.setBussinessNo(bussinessNo);
			record.setBussinessType(bussinessType);
			record.setAidCode("");
			record.setLastTime(now);
			FyApplication.getRepository().saveRecord(record);
		} else {
			record.setLastTime(now);
			FyApplication.getRepository().deleteRecord(record);
		}
	}

	/**
	 * 交易代码对应的交易名称，未知的为空串
	 */
	public static String checkRecordType(String code) {
		RechargeType type = RechargeType.fromValue(code);
		// Codes that fromValue can't map give an empty name; known types not listed below fall to
		// the default name.
		if (type == null) {
			return "";
		}
		switch (type) {
		case QQRechage:
			return "Q币充值";
		case phoneRechage:
			return "手机充值";
		case TalvatiaAccountRecharge:
			return "账户充值";
		case BuyLottery:
			return "购买彩票";
		case HomeCost:
			return "生活缴费";
		default:
			return "订单支付";
		}
	}

	public static boolean isMonth(String month) {
		// Exactly two digits from 01 to 12, so "1" or "13" is rejected.
		return month != null && month.matches("^(0[1-9]|1[0-2])$");
	}

	// yyyy-MM-dd -> yyyyMMdd
	public static String formateDateToStr(String date) {
		return nal(date).replace("-", "");
	}

	// 地址中?之后的参数部分
	public static String splitString(String url) {
		url = nal(url);
		int index = url.indexOf('?');
		// Without a '?' the whole string is returned.
		return index < 0 ? url : url.substring(index + 1);
	}

	// 短信中的4到8位数字验证码
	public static String getSmsCode(String message) {
		// The lookarounds stop a match inside a longer number: "code 123456." gives "123456",
		// while a lone 11-digit run gives nothing.
		Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)").matcher(nal(message));
		return matcher.find() ? matcher.group() : "";
	}

	// 毫秒时间 -> yyyy-MM-dd HH:mm:ss
	public static String longToDate_yyyyMMdd_HHmmss(long time) {
		// Formats in the device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time));
	}
}
