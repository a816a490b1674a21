/*
 * Turns one bet detail line into a superlotto display model. The constructor splits the bet code
 * at the first "|" into red and blue number lists, reads the multiple and computes the bet count.
 * It then derives the type label and play code from how many numbers each side holds.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.util.LotteryUtil;

import java.io.Serializable;
import java.util.List;

public class LotterySuperLottoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type = "";// 玩法
	private int num = 0;// 注数
	private int multiples = 0;// 倍数
	private String playMethod = "";// 玩法代码
	private List<String> redBallValue;// 红球号码
	private List<String> blueBallValue;// 蓝球号码

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getMultiples() {
		return multiples;
	}

	public void setMultiples(int multiples) {
		this.multiples = multiples;
	}

	public String getPlayMethod() {
		return playMethod;
	}

	public void setPlayMethod(String playMethod) {
		this.playMethod = playMethod;
	}

	public List<String> getRedBallValue() {
		return redBallValue;
	}

	public void setRedBallValue(List<String> redBallValue) {
		this.redBallValue = redBallValue;
	}

	public List<String> getBlueBallValue() {
		return blueBallValue;
	}

	public void setBlueBallValue(List<String> blueBallValue) {
		this.blueBallValue = blueBallValue;
	}

	public LotterySuperLottoModel() {
	}

	/** 构造 */
	public LotterySuperLottoModel(LotteryOrderDetailModel lotteryOrderDetailModel) {
		this.multiples = Integer.parseInt(lotteryOrderDetailModel.getBetNum());
		String betCode = lotteryOrderDetailModel.getBetCode();
		// If there is no "|", position is -1 and the substring call below throws
		// StringIndexOutOfBoundsException.
		int position = betCode.indexOf("|");
		String redBall = betCode.substring(0, position);
		String blueBall = betCode.substring(position + 1, betCode.length());

		// Numbers after a second "|" stay inside the blue part, because only the first "|" is
		// used.
		redBallValue = LotteryUtil.letteryCodeToArray(redBall);
		blueBallValue = LotteryUtil.letteryCodeToArray(blueBall);

		this.num = Integer.parseInt(LotteryUtil.getSuperLottoNum(redBallValue.size(), blueBallValue.size()));
		// The play code comes from the counts, not from the detail model. For example, 6 red and 2
		// blue give 102, exactly 5 red and 2 blue give 101, and 4 red and 2 blue match neither,
		// leaving type and playMethod empty.
		if (redBallValue.size() > 5 || blueBallValue.size() > 2) {// 复式
			setType("直选复式");
			setPlayMethod("102");
		} else if (redBallValue.size() == 5 && blueBallValue.size() == 2) {// 单式
			setType("直选单式");
			setPlayMethod("101");
		}
	}
}
