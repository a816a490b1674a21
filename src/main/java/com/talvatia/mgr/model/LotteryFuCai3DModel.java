/*
 * Builds a display model for one 3D bet line from a LotteryOrderDetailModel. The constructor reads
 * the play code and the multiple, then splits the bet code. Play codes 101 and 102 fill the three
 * per-position lists, and any other code fills the flat ballValue list. Each path also sets the
 * bet count and a type label.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 福彩3D中奖信息model
 * 
 */
public class LotteryFuCai3DModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type = "";// 玩法
	private int num = 0;// 注数
	private int multiples = 0;// 倍数
	private String playMethod = "";// 玩法代码
	/**
	 * Filled only for play codes other than 101 and 102, and stays null for those two.
	 */
	private List<String> ballValue;// 号码

	/** 直选 **/
	private List<String> hundred;// 百位
	/**
	 * The hundred, ten and unit lists are filled only for play codes 101 and 102, and stay null
	 * otherwise.
	 */
	private List<String> ten;// 十位
	private List<String> unit;// 个位

	public LotteryFuCai3DModel() {
	}

	public LotteryFuCai3DModel(LotteryOrderDetailModel lotteryOrderDetailModel) {
		this.playMethod = lotteryOrderDetailModel.getPlayMethod();
		// betNum holds the multiple as text. A null or non-numeric value makes parseInt throw
		// NumberFormatException, so no model is built.
		this.multiples = Integer.parseInt(lotteryOrderDetailModel.getBetNum());
		String betCode = lotteryOrderDetailModel.getBetCode();
		if (playMethod.equals("101") || playMethod.equals("102")) {
			// The bet code must hold at least three comma-separated groups, one per position, or
			// the indexing below throws ArrayIndexOutOfBoundsException.
			String[] ball = betCode.split(",");
			hundred = Arrays.asList(StringUtil.stringToArray(ball[0]));
			ten = Arrays.asList(StringUtil.stringToArray(ball[1]));
			unit = Arrays.asList(StringUtil.stringToArray(ball[2]));
			this.num = Integer.parseInt(LotteryUtil.get3DZhiXuanNum(hundred.size(), ten.size(), unit.size()));
			// More than one number in any position marks a compound bet. Sizes 2, 1, 1 give the
			// compound label, while 1, 1, 1 give the single label.
			if (hundred.size() > 1 || ten.size() > 1 || unit.size() > 1) {
				setType("直选复式");
			} else {
				setType("直选单式");
			}
		} else {
			// A play code other than 202, 801 or 302 matches none of the branches below, so num
			// stays 0 and type stays empty.
			ballValue = LotteryUtil.letteryCodeToArray(betCode);
			if (playMethod.equals("202")) {// 组三复式
				this.num = Integer.parseInt(LotteryUtil.get3DZu3Num(ballValue.size()));
				setType("组三复式");
			} else if (playMethod.equals("801")) {// 组六单式
				this.num = Integer.parseInt(LotteryUtil.get3DZu6Num(ballValue.size()));
				setType("组六单式");
			} else if (playMethod.equals("302")) {// 组六复式
				this.num = Integer.parseInt(LotteryUtil.get3DZu6Num(ballValue.size()));
				setType("组六复式");
			}
		}
	}

	public String getType() {
		return type;
	}

	/**
	 * 注数
	 **/
	public int getNum() {
		return num;
	}

	public int getMultiples() {
		return multiples;
	}

	public String getPlayMethod() {
		return playMethod;
	}

	/**
	 * 号码
	 **/
	public List<String> getBallValue() {
		return ballValue;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setMultiples(int multiples) {
		this.multiples = multiples;
	}

	public void setPlayMethod(String playMethod) {
		this.playMethod = playMethod;
	}

	public void setBallValue(List<String> ballValue) {
		this.ballValue = ballValue;
	}

	public List<String> getHundred() {
		return hundred;
	}

	public List<String> getTen() {
		return ten;
	}

	public List<String> getUnit() {
		return unit;
	}

	public void setHundred(List<String> hundred) {
		this.hundred = hundred;
	}

	public void setTen(List<String> ten) {
		this.ten = ten;
	}

	public void setUnit(List<String> unit) {
		this.unit = unit;
	}
}
