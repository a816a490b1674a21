/*
 * Describes one double-ball bet: its type, entry count, multiple and the red and blue ball values.
 * The parsing constructor splits a bet code at its first bar and turns each side into a list with
 * LotteryUtil.letteryCodeToArray. It takes the entry count from LotteryUtil.getZhuShu on the two
 * list sizes and picks the type and play method from those sizes.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.util.LotteryUtil;

import java.io.Serializable;
import java.util.List;

public class LotteryDoubleBallModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String type = "";//单式/复式
	private int num = 0;
	private int multiples = 0;
	private String playMethod = "";//101 单式;102 复式
	private List<String> redBallValue;
	private List<String> blueBallValue;


	/**
	 * Parses a bet code of the form "red|blue" into a double-ball entry.
	 * @param orderDetail
	 */
	public LotteryDoubleBallModel(LotteryOrderDetailModel orderDetail)
	{
		// betNum must be integer text; null or any other text makes parseInt throw
		// NumberFormatException.
		multiples = Integer.parseInt(orderDetail.getBetNum());
		String betCode = orderDetail.getBetCode();
		// Without a bar, index is -1 and substring throws. With "a|b|c" the red side is "a" and
		// the blue side is "b|c".
		int index = betCode.indexOf("|");
		String redValue = betCode.substring(0,index);
		String blueValue = betCode.substring(index+1,betCode.length());
		redBallValue = LotteryUtil.letteryCodeToArray(redValue);
		blueBallValue = LotteryUtil.letteryCodeToArray(blueValue);
		num = LotteryUtil.getZhuShu(redBallValue.size(),blueBallValue.size());
		// Seven red and one blue gives type 复式 with code 102, and exactly six and one gives 单式
		// with code 101. Fewer, such as five and one, keeps type and playMethod empty.
		if(redBallValue.size() <= 6 && blueBallValue.size() <= 1)
		{
			if(redBallValue.size() == 6 && blueBallValue.size() == 1)
			{
				setType("单式");
				setPlayMethod("101");
			}
		}
		else
		{
			setType("复式");
			setPlayMethod("102");
		}
	}
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public int getNum()
	{
		return num;
	}

	public void setNum(int num)
	{
		this.num = num;
	}

	public int getMultiples()
	{
		return multiples;
	}

	public void setMultiples(int multiples)
	{
		this.multiples = multiples;
	}

	public String getPlayMethod()
	{
		return playMethod;
	}

	public void setPlayMethod(String playMethod)
	{
		this.playMethod = playMethod;
	}

	public List<String> getRedBallValue()
	{
		return redBallValue;
	}

	public void setRedBallValue(List<String> redBallValue)
	{
		this.redBallValue = redBallValue;
	}

	public List<String> getBlueBallValue()
	{
		return blueBallValue;
	}
	
	public void setBlueBallValue(List<String> blueBallValue)
	{
		this.blueBallValue = blueBallValue;
	}
	
	/**
	 * Leaves both ball lists null and num and multiples at 0.
	 */
	public LotteryDoubleBallModel()
	{}
}
