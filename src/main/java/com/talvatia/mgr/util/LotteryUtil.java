/*
 * Static helpers for the lottery screens. They keep a process-wide cache of the last fetched issue
 * and draw lists and the dates those were queried, and look up an issue by lottery code in that
 * cache. They also format 14-character timestamps and the current date, compute bet counts, draw
 * random picks, colour drawn numbers as HTML, and turn server status and play-type codes into
 * display text. All state lives in static fields, so a value set through a setter is seen by every
 * caller until it is overwritten, and the issue lookups return null until
 * setLastLotteryIssueModelLists has supplied a non-empty list. Apart from the accessors, only
 * clearAllLottery and setChecked act on anything outside their arguments: one empties the order
 * lists held by three singleton models, the other ticks check boxes.
 */
package com.talvatia.mgr.util;

import android.text.Html;
import android.text.Spanned;
import android.widget.CheckBox;

import com.talvatia.mgr.model.LotteryDoubleBallListsModel;
import com.talvatia.mgr.model.LotteryDrawModel;
import com.talvatia.mgr.model.LotteryFuCai3DModelList;
import com.talvatia.mgr.model.LotteryIssueModel;
import com.talvatia.mgr.model.LotterySuperLottoListsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 彩票工具类
 *
 */
public class LotteryUtil {

	/**
	 * Starts as an empty string, so it differs from any non-empty date, such as getCurDate's
	 * yyyyMMdd output, until the setter records a query.
	 */
	private static String lastQueryIssueDate="";//上一次查询期号的日期
	/**
	 * Same empty-string start as lastQueryIssueDate; it changes only through
	 * setLastQueryOpenDrawDate.
	 */
	private static String lastQueryOpenDrawDate="";//上一次查询开奖计划的日期
	/**
	 * Null until set; both issue lookups below scan this list and return null while it is null or
	 * empty. The setter stores the caller's list reference as given, so later changes the caller
	 * makes through that reference show up here.
	 */
	private static List<LotteryIssueModel> lastLotteryIssueModelLists;
	/**
	 * Null until setLastLotteryDrawList is called; within this class only its getter reads it.
	 */
	private static List<LotteryDrawModel> lastLotteryDrawList;
	/**
	 * Initialised to true when the class loads and changed only by setNeedInputUserInfo.
	 */
	private static boolean needInputUserInfo=true;//下单是否需要输入用户信息
	/**
	 * Plain static accessors: each setter overwrites the shared value for every caller in the
	 * process.
	 */
	public static String getLastQueryIssueDate() {
		return lastQueryIssueDate;
	}
	public static void setLastQueryIssueDate(String lastQueryIssueDate) {
		LotteryUtil.lastQueryIssueDate = lastQueryIssueDate;
	}
	public static String getLastQueryOpenDrawDate() {
		return lastQueryOpenDrawDate;
	}
	public static void setLastQueryOpenDrawDate(String lastQueryOpenDrawDate) {
		LotteryUtil.lastQueryOpenDrawDate = lastQueryOpenDrawDate;
	}
	public static List<LotteryIssueModel> getLastLotteryIssueModelLists() {
		return lastLotteryIssueModelLists;
	}
	public static void setLastLotteryIssueModelLists(
			List<LotteryIssueModel> lastLotteryIssueModelLists) {
		LotteryUtil.lastLotteryIssueModelLists = lastLotteryIssueModelLists;
	}
	public static List<LotteryDrawModel> getLastLotteryDrawList() {
		return lastLotteryDrawList;
	}
	public static void setLastLotteryDrawList(
			List<LotteryDrawModel> lastLotteryDrawList) {
		LotteryUtil.lastLotteryDrawList = lastLotteryDrawList;
	}
	public static boolean isNeedInputUserInfo() {
		return needInputUserInfo;
	}
	public static void setNeedInputUserInfo(boolean needInputUserInfo) {
		LotteryUtil.needInputUserInfo = needInputUserInfo;
	}
	/**
	 * 根据彩票的名字，得到最近时间彩票的期号
	 * @param lotteryName  彩票的名字
	 * @return
	 */
	public static String getLotteryIssuesByName(String lotteryName){
		// A name that StringUtil.checkNotNull rejects gives null, the same result as a name with
		// no match.
		if(!StringUtil.checkNotNull(lotteryName))return null;
		List<LotteryIssueModel> lastLotteryIssueModelLists=LotteryUtil.getLastLotteryIssueModelLists();
		// An unset or empty cache also gives null, so a caller cannot tell a missing cache from an
		// unknown lottery.
		if(lastLotteryIssueModelLists==null || lastLotteryIssueModelLists.size()<=0) return null;
		for(int i=0;i<lastLotteryIssueModelLists.size();i++){
			// The entry's lottery code is compared case-sensitively with equals, so 'SSQ' does not
			// match 'ssq', and when codes repeat the first entry wins. An entry whose getLotteryNo
			// returns null throws NullPointerException here.
			if(lastLotteryIssueModelLists.get(i).getLotteryNo().equals(lotteryName)){
				// Only the batch code of the matching entry is returned;
				// getLotteryIssuesModelByName gives the whole entry.
				return lastLotteryIssueModelLists.get(i).getBatchCode();
			}
		}
		return null;
	}
	/**
	 * 根据彩种英文名得到彩种model
	 * @param lotteryName
	 * @return
	 */
	public static LotteryIssueModel getLotteryIssuesModelByName(String lotteryName){
		// Same gate, scan and first-match rule as getLotteryIssuesByName, but the whole cached
		// model is returned.
		if(!StringUtil.checkNotNull(lotteryName))return null;
		List<LotteryIssueModel> lastLotteryIssueModelLists=LotteryUtil.getLastLotteryIssueModelLists();
		if(lastLotteryIssueModelLists==null || lastLotteryIssueModelLists.size()<=0) return null;
		for(int i=0;i<lastLotteryIssueModelLists.size();i++){
			if(lastLotteryIssueModelLists.get(i).getLotteryNo().equals(lotteryName)){
				// The cached object itself is returned, so changes a caller makes to it are
				// visible to every later lookup.
				return lastLotteryIssueModelLists.get(i);
			}
		}
		return null;
	}
	/**
	 * 将14位时间字符串格式化成2014-01-01 12:00:00
	 * @param time 格式yyyyMMddHHmmss
	 */
	public static String formatTime(String time){
		// Only input of exactly 14 characters is reformatted; null, shorter or longer input gives
		// an empty string rather than an exception. The characters are not checked to be digits,
		// so any 14 characters are sliced.
		if(!StringUtil.checkNotNull(time) || time.length()!=14){
			return "";
		}
		StringBuilder sb=new StringBuilder();
		// Fixed slices: '20140101120000' splits into 2014, 01, 01, 12, 00, 00 and becomes
		// '2014-01-01 12:00:00'.
		sb.append(time.substring(0, 4));//yyyy
		sb.append("-");//-
		sb.append(time.substring(4, 6));//MM
		sb.append("-");//-
		sb.append(time.substring(6, 8));//dd
		sb.append(" ");//
		sb.append(time.substring(8, 10));//HH
		sb.append(":");//:
		sb.append(time.substring(10, 12));//mm
		sb.append(":");//:
		sb.append(time.substring(12, 14));//ss
		return sb.toString();
	}
	/**
	 * 将14位时间字符串格式化成2014-01-01  (只有日期)
	 * @param time 格式yyyyMMddHHmmss
	 */
	public static String formatShortTime(String time){
		// Uses the same 14-character gate as formatTime even though only the first 8 characters
		// are read, so '20140101' on its own returns an empty string.
		if(!StringUtil.checkNotNull(time) || time.length()!=14){
			return "";
		}
		StringBuilder sb=new StringBuilder();
		// '20140101120000' gives '2014-01-01'; the time part is dropped.
		sb.append(time.substring(0, 4));//yyyy
		sb.append("-");//-
		sb.append(time.substring(4, 6));//MM
		sb.append("-");//-
		sb.append(time.substring(6, 8));//dd
		return sb.toString();
	}
	/**
	 * 获取当前的日期 格式  YYYYMMDD
	 */
	public static String getCurDate(){
		// A new SimpleDateFormat on each call means no formatter instance is shared between
		// threads. The default time zone applies, giving text such as '20140101'.
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(new Date());
	}
	/**
	 * 获取当前的日期和时间  格式  YYYY-MM-DD HH:mm:ss
	 */
	public static String getCurTime(){
		// Same per-call formatter with a 24-hour clock, giving text such as '2014-01-01 12:00:00'.
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date());
	}
	
	/**
	 * Passes isRandomFront as true, so single-digit picks come back zero-padded.
	 */
	public static List<String> getRandomNum(int maxRange,int getNums ){
		return getRandomNum( maxRange, getNums, true);
	}
	
	/**
	   * 得到指定数量的随机数
	   * @param maxRange
	   * @param getNums
	   * @param isRandomFront 单个数字是否随机前边加0 
	   * @return 
	   */
	  public static List<String> getRandomNum(int maxRange,int getNums,boolean isRandomFront)  {
	      // A new Random is created on each call, and drawing repeats until enough distinct values
	      // are collected.
	      Random random = new Random();
	      //没有包含出现随机数的集合容器，去重 
	      List<Integer> ints = new ArrayList<Integer>(); 
		  // Filled only after drawing ends, with the picks as strings in the order they were
		  // drawn.
		  List<String> retTmp= new ArrayList<String>(); 
	      // The loop has no cap on draws because duplicates and zeros are thrown away and redrawn;
	      // it ends only through the size check below.
	      while (true) {  
	    	 //要输出的整数是0--(maxRange-1)
	          int temp = random.nextInt(maxRange); 
	          boolean flag = false;
	          //遍历去掉重复值
	          for(Integer inTmp:ints){
	        	  // inTmp is an Integer and temp an int, so Java unboxes and the test compares
	        	  // values rather than object references.
	        	  if(inTmp==temp ){
	        		  flag = true;
	        		  break;
	        	  }
	           } 
	           // Zero is never added, so picks fall between 1 and maxRange-1. For example,
	           // maxRange 34 with getNums 6 gives six distinct numbers from 1 to 33.
	           if (!flag && temp !=0 && temp !=0 ) 
	              ints.add(temp);
	           //如果要生成随机数范围小于生成数量 下面循环为死循环  
	           // 判断下。 
	           if (ints.size() >= getNums) 
	              break;
	       }
	       //调整随机数为两位  
	       for(Integer inTmp:ints){
	    	   // Pads one-digit values only: 7 becomes '07' and 12 stays '12'. With isRandomFront
	    	   // false, 7 stays '7'.
	    	   if(isRandomFront && inTmp.toString().length()==1){
	    		   retTmp.add("0" + inTmp.toString());
	    	   }else{
	    		   retTmp.add(inTmp.toString());
	    	   }
	       } 
	      // The list is in draw order, not sorted.
	      return retTmp;
	  }

	  /**
	   * 得到注数：从lengthA个号码中选6个的组合数乘以lengthB
	   * @param lengthA
	   * @param lengthB
	   * @return 
	   */  
	  public static int getZhuShu( int lengthA, int lengthB){
		  int intRet=0;
		  // Computes lengthB times C(lengthA, 6), the six consecutive factors divided by 720 (6!).
		  // For lengthA 7 and lengthB 2: 6*7*5*4*3*2 = 5040, times 2 is 10080, divided by 720 is
		  // 14. lengthB is multiplied in before the division. For lengthA 0 to 5 one factor is
		  // zero, so the result is 0. All arithmetic is int, so lengthB times the six-factor
		  // product must stay below 2147483647; for lengthA 33 that product alone is 797448960.
		  intRet = lengthB * ((lengthA-1) * lengthA * (lengthA-2) * (lengthA-3) * (lengthA-4) * (lengthA-5)) / 720;
		  return intRet ;
	  }
	  
	  
	  /**
	   * 根据名称获取彩种名字
	   * @param Name
	   * @return
	   */
	  public static String getLotteryName(String Name){
		  String retStr=null;
		  // Lower-cases the code first, so 'SSQ', 'Dlt' and '3D' are accepted. A null Name throws
		  // NullPointerException, and any code other than the three listed returns null.
		  String tmpName=Name.toLowerCase();
		  if(tmpName.equals("ssq")){
			  retStr = "双色球";
		  }else if(tmpName.equals("dlt")){
			  retStr = "大乐透";
		  }else if(tmpName.equals("3d")){
			  retStr = "福彩 3D";
		  }
		  return retStr;
	  }
	  
	  /**
	   * 3D 直选注数
	   * @param lengthA
	   * @return
	   */
	  public static String get3DZhiXuanNum(int lengthA, int lengthB, int lengthC){
		  int intRet=0;
		  
		  // The direct-selection count is the product of the digits picked in each of the three
		  // positions: 2, 3 and 1 picks give '6'. The count is returned as a String.
		  intRet = lengthA*lengthB*lengthC;
		  return intRet + "";
	  }

	  /**
	   * 3D 组三注数
	   * @param lengthA
	   * @return
	   */
	  public static String get3DZu3Num(int lengthA ){
		  int intRet=0;
		  
		  // The number of ordered pairs of two different chosen digits: 3 digits give 3*2 = 6, and
		  // 1 digit gives 0.
		  intRet =lengthA* (lengthA-1);
		  return intRet + "";
	  }

	  /**
	   * 3D 组六注数
	   * @param lengthA
	   * @return
	   */
	  public static String get3DZu6Num(int lengthA ){
		  int intRet=0;
		   // C(lengthA, 3): 4 digits give 3*4*2/6 = 4. The product of three consecutive integers
		   // is always divisible by 6, so the integer division loses nothing, and fewer than 3
		   // digits give 0.
		   intRet = (lengthA-1) * lengthA * (lengthA-2) /6; 
		  return intRet + "";
	  }
	  
	  /**
	   * 得到超级大乐透的注数
	   * @param lengthA
	   * @param lengthB
	   * @return 
	   */  
	  public static String getSuperLottoNum( int lengthA, int lengthB){
		  int intRet=0;
		  int tmpRet=0;
		  // C(lengthA, 5) for the first zone, the five consecutive factors over 120 (5!): 6 picks
		  // give 5*6*4*3*2/120 = 6.
		  tmpRet= (lengthA-1) * lengthA * (lengthA-2) * (lengthA-3) * (lengthA-4)/120;
		  // Multiplied by C(lengthB, 2) for the second zone: 3 picks give 3*2/2 = 3, so 6
		  // first-zone and 3 second-zone picks give '18'. Fewer than 5 or fewer than 2 picks make
		  // the count 0.
		  intRet = tmpRet * (lengthB * (lengthB-1)/2);
		  return intRet + "";
	  }
	  

	    /**
	     * Html方式解析数字
	     * 
	     * @param name
	     * @param num
	     * @param isBg
	     * @return
	     */
	    public static Spanned HtmlOpenDraw(String name, String num, boolean isBg) {
	    	// Stays null when name is none of ssq, dlt or 3d, so callers get null rather than an
	    	// empty Spanned.
	    	Spanned retSpan = null;
	    	String htmlString="";
	    	// Every '|' becomes a comma before splitting, so either separator works:
	    	// '01,02,03,04,05,06|07' splits into seven items. A null num throws
	    	// NullPointerException here, before name is read.
	    	num = num.replace("|", ",");
	        String[] tmp = num.split(",");
	        // Lottery names are matched case-insensitively, as in getLotteryName.
	        if (name.toLowerCase().equals("ssq")) {
	            for (int i = 0; i < tmp.length; i++) {
	            	// Only the last item takes the blue tag. For the seven-item example, items 0
	            	// to 5 are red and '07' is blue, whatever the item count.
	            	if (i != tmp.length - 1) {//红色
		            	htmlString = htmlString +"   "
	                        + "<font color='#BF0303'>" + tmp[i] + "</font> ";
		            } else {//蓝色
		            	htmlString = htmlString +"   "
	                        + "<font color='#3769CF'>" + tmp[i] + "</font> ";
		            }
	            }
	            retSpan=Html.fromHtml(htmlString);
	        } else if (name.toLowerCase().equals("dlt")) {
	            for (int i = 0; i < tmp.length; i++) {
	            	// The last two items are blue: with seven items, i > 4 picks indices 5 and 6.
	            	// Blue items get two leading spaces instead of three.
	            	if (i > tmp.length - 3) {//蓝色
		            	htmlString = htmlString +"  "
	                        + "<font color='#3769CF'>" + tmp[i] + "</font> ";
		            } else {//红色
		            	htmlString = htmlString +"   "
	                        + "<font color='#BF0303'>" + tmp[i] + "</font> ";
			        }
	            }
                retSpan=Html.fromHtml(htmlString);
	            
	            
	        } else if (name.toLowerCase().equals("3d")) {
	            // Every 3D digit gets the same red tag. isBg only wraps the whole string in bold
	            // tags and has no effect for ssq or dlt.
	            for (int i = 0; i < tmp.length; i++) {
	            	htmlString = htmlString +"  "
	                        + "<font color='#BF0303'>" + tmp[i] + "</font> ";
	            }
	            //按需加粗
	            retSpan=Html.fromHtml(isBg ? ("<b>" + htmlString + "</b>") : htmlString);
	        }
	        return retSpan;
	    }

	    /**
	     * 获取 出票 方案状态
	     * 
	     * @param orderSettleFlag
	     * @return
	     */
	    public static String getOrderSettleFlag(String orderSettleFlag) {
	        String orderFlagStr = "";
	        // Null becomes an empty string so the equals chain runs without NullPointerException
	        // and falls through to the unknown-status text.
	        if(orderSettleFlag == null) {
	        	orderSettleFlag = "";
	        }
	        
	        // Codes are compared as exact strings, so '01' or ' 1' count as unknown rather than
	        // matching '1'.
	        if(orderSettleFlag.equals("0")) {
	            orderFlagStr = "正在算奖";
	        } else if(orderSettleFlag.equals("1")) {
	            orderFlagStr = "已中奖";
	        } else if(orderSettleFlag.equals("2")) {
	            orderFlagStr = "未中奖";
	        } else if(orderSettleFlag.equals("3")) {
	            orderFlagStr = "未开奖";
	        } else {
	        	orderFlagStr = "未知状态";
	        }
	        return orderFlagStr;
	    }

	    /**
	     * 获取 出票方案 状态
	     * 
	     * @param orderState
	     * @return
	     */
	    public static String getOrderState(String orderState) {
	        String orderStateStr = "";
	        if(orderState == null) {
	        	orderState = "";
	        }
	        // Only the seven codes '0' to '6' have labels; any other value, including null, gives
	        // the unknown-status text.
	        if(orderState.equals("0")) {
	            orderStateStr = "未支付";
	        } else if(orderState.equals("1")) {
	            orderStateStr = "未支付(已过期)";
	        } else if(orderState.equals("2")) {
	            orderStateStr = "出票中";
	        } else if(orderState.equals("3")) {
	            orderStateStr = "出票成功";
	        } else if(orderState.equals("4")) {
	            orderStateStr = "出票失败";
	        } else if(orderState.equals("5")) {
	            orderStateStr = "部分出票成功";
	        } else if(orderState.equals("6")) {
	            orderStateStr = "投注失败";
	        } else {
	        	orderStateStr = "未知状态";
	        }
	        return orderStateStr;
	    }

	    /**
	     * 获取 出票 状态
	     * 
	     * @param detailState
	     * @return
	     */
	    public static String getLotteryDetailState(String detailState) {
	    	String detailStateStr = "";
	        // Same null handling as the other status maps; only '0', '1' and '2' have labels.
	        if(detailState == null) {
	        	detailState = "";
	        }
	        if(detailState.equals("0")) {
	        	detailStateStr = "出票中";
	        } else if(detailState.equals("1")) {
	        	detailStateStr = "出票成功";
	        } else if(detailState.equals("2")) {
	        	detailStateStr = "出票失败";
	        } else {
	        	detailStateStr = "未知状态";
	        }
	        return detailStateStr;
	    }

	    /**
	     * 获取 返奖 状态
	     * 
	     * @param transferState
	     * @return
	     */
	    public static String getTransferState(String transferState) {
	    	String transferStateStr = "";
	        // Same pattern: null or any code other than '0', '1' and '2' gives the unknown-status
	        // text.
	        if(transferState == null) {
	        	transferState = "";
	        }
	        if(transferState.equals("0")) {
	        	transferStateStr = "未返奖";
	        } else if(transferState.equals("1")) {
	        	transferStateStr = "已返奖";
	        } else if(transferState.equals("2")) {
	        	transferStateStr = "返奖失败";
	        } else {
	        	transferStateStr = "未知状态";
	        }
	        return transferStateStr;
	    }
	    
	    

	    /**
	    * 获取玩法的字符串
	    * @param lotteryName  彩票名字
	    * @param lotteryId  玩法id
	    * @param betType  子玩法
	    * @return
	    */
	    public static String GetplayMethodStr( String lotteryName, String lotteryId, String betType){
	        // Stays empty for any combination without a case below, so callers get '' rather than
	        // null for an unknown play type.
	        String ret = "";
	        int nLottery = 0;
	        
	        // A null lotteryName throws NullPointerException; the match ignores case.
	        String ctmpName=lotteryName.toLowerCase();
	        //彩种编码转int
	        if(ctmpName.equals("ssq")){
	        	nLottery=31;
	        }else if(ctmpName.equals("dlt")){
	        	nLottery=1;
	        }else if(ctmpName.equals("3d")){
	        	nLottery=32;
	        }      
	        
	        // Both codes are parsed before the switch, so a null or non-numeric lotteryId or
	        // betType throws NumberFormatException even when the lottery name is unknown.
	        int nLotteryId = Integer.parseInt(lotteryId);
	        int nBetType = Integer.parseInt(betType);
	        // The outer switch picks the lottery by its numeric code, and the inner switches turn
	        // the bet-type code, and for some lotteries the sub-game id, into display text.
	        switch(nLottery){
	            case 1:{     
	                // Codes in the 100s carry 直选 labels and codes in the 200s carry 12选2 labels;
	                // any other bet type leaves ret empty.
	                switch(nBetType){
	                case 101:
	                    ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                case 105:
	                	ret = "直选胆拖";
	                    break;
	                case 201:
	                	ret = "12选2单式";
	                    break;
	                case 202:
	                	ret = "12选2复式";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            // Case 2 is keyed on betType alone; lotteryId plays no part here.
	            case 2:{
	                switch(nBetType){
	                case 101:
	                	ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                case 104:
	                	ret = "直选和值";
	                    break;
	                case 106:
	                	ret = "直选组合";
	                    break;
	                case 202:
	                	ret = "组选3复式";
	                    break;
	                case 302:
	                	ret = "组选6复式";
	                    break;
	                case 804:
	                	ret = "组选和值";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            // Cases 3 to 6 share the same two labels, for bet types 101 and 102 only.
	            case 3:{
	                switch(nBetType){
	                case 101:
	                	ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            case 4:{
	                switch(nBetType){
	                case 101:
	                	ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            case 5:{
	                switch(nBetType){
	                case 101:
	                	ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            case 6:{
	                switch(nBetType){
	                case 101:
	                	ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            case 7:{
	                // Cases 7, 8 and 9 also branch on lotteryId because each sub-game accepts a
	                // different set of pass types; an unlisted lotteryId leaves ret empty.
	                switch(nLotteryId){
	                case 71:
	                case 72:
	                    switch(nBetType){
	                        // Pass-type codes read as m*100+n for 'm串n': 304 is 3串4, 411 is 4串11,
	                        // and 100 is 单关.
	                        case 100:
	                        	ret = "单关";
	                            break;
	                        case 201:
	                        	ret = "2串1";
	                            break;
	                        case 301:
	                        	ret = "3串1";
	                            break;
	                        case 303:
	                        	ret = "3串3";
	                            break;
	                        case 304:
	                        	ret = "3串4";
	                            break;
	                        case 401:
	                        	ret = "4串1";
	                            break;
	                        case 404:
	                        	ret = "4串4";
	                            break;
	                        case 405:
	                        	ret = "4串5";
	                            break;
	                        case 406:
	                        	ret = "4串6";
	                            break;
	                        case 411:
	                        	ret = "4串11";
	                            break;
	                        case 501:
	                        	ret = "5串1";
	                            break;
	                        case 505:
	                        	ret = "5串5";
	                            break;
	                        case 506:
	                        	ret = "5串6";
	                            break;
	                        case 510:
	                        	ret = "5串10";
	                            break;
	                        case 516:
	                        	ret = "5串16";
	                            break;
	                        case 520:
	                        	ret = "5串20";
	                            break;
	                        case 526:
	                        	ret = "5串26";
	                            break;
	                        case 601:
	                        	ret = "6串1";
	                            break;
	                        case 606:
	                        	ret = "6串6";
	                            break;
	                        case 607:
	                        	ret = "6串7";
	                            break;
	                        case 615:
	                        	ret = "6串15";
	                            break;
	                        case 620:
	                        	ret = "6串20";
	                            break;
	                        case 622:
	                        	ret = "6串22";
	                            break;
	                        case 635:
	                        	ret = "6串35";
	                            break;
	                        case 642:
	                        	ret = "6串42";
	                            break;
	                        case 650:
	                        	ret = "6串50";
	                            break;
	                        case 657:
	                        	ret = "6串57";
	                            break;
	                        default:
	                            break;
	                    }
	                    break;
	                case 73:
	                    // Sub-games 73 and 74 stop at three legs and accept only codes up to 304.
	                    switch(nBetType){
	                        case 100:
	                        	ret = "单关";
	                            break;
	                        case 201:
	                        	ret = "2串1";
	                            break;
	                        case 301:
	                        	ret = "3串1";
	                            break;
	                        case 303:
	                        	ret = "3串3";
	                            break;
	                        case 304:
	                        	ret = "3串4";
	                            break;                        
	                        default:
	                            break;
	                    }
	                    break;
	                case 74:
	                    switch(nBetType){
	                        case 100:
	                        	ret = "单关";
	                            break;
	                        case 201:
	                        	ret = "2串1";
	                            break;
	                        case 301:
	                        	ret = "3串1";
	                            break;
	                        case 303:
	                        	ret = "3串3";
	                            break;
	                        case 304:
	                        	ret = "3串4";
	                            break;                          
	                        default:
	                            break;
	                    }
	                    break;
	                default:
	                    break;
	                }           
	                break; 
	            }
	            case 8:{
	                switch(nLotteryId){
	                // Sub-games 81 and 82 extend the same m*100+n table up to eight legs.
	                case 81:
	                case 82:
	                    switch(nBetType){
	                        case 100:
	                        	ret = "单关"   ;
	                            break;
	                        case 201:
	                        	ret = "2串1"  ;
	                            break;
	                        case 301:
	                        	ret = "3串1"  ;
	                            break;
	                        case 303:
	                        	ret = "3串3"  ;
	                            break;
	                        case 304:
	                        	ret = "3串4"  ;
	                            break;
	                        case 401:
	                        	ret = "4串1"  ;
	                            break;
	                        case 404:
	                        	ret = "4串4"  ;
	                            break;
	                        case 405:
	                        	ret = "4串5"  ;
	                            break;
	                        case 406:
	                        	ret = "4串6"  ;
	                            break;
	                        case 411:
	                        	ret = "4串11" ;
	                            break;
	                        case 501:
	                        	ret = "5串1"  ;
	                            break;
	                        case 505:
	                        	ret = "5串5"  ;
	                            break;
	                        case 506:
	                        	ret = "5串6"  ;
	                            break;
	                        case 510:
	                        	ret = "5串10" ;
	                            break;
	                        case 516:
	                        	ret = "5串16" ;
	                            break;
	                        case 520:
	                        	ret = "5串20" ;
	                            break;
	                        case 526:
	                        	ret = "5串26" ;
	                            break;
	                        case 601:
	                        	ret = "6串1"  ;
	                            break;
	                        case 606:
	                        	ret = "6串6"  ;
	                            break;
	                        case 607:
	                        	ret = "6串7"  ;
	                            break;
	                        case 615:
	                        	ret = "6串15" ;
	                            break;
	                        case 620:
	                        	ret = "6串20" ;
	                            break;
	                        case 622:
	                        	ret = "6串22" ;
	                            break;
	                        case 635:
	                        	ret = "6串35" ;
	                            break;
	                        case 642:
	                        	ret = "6串42" ;
	                            break;
	                        case 650:
	                        	ret = "6串50" ;
	                            break;
	                        case 657:
	                        	ret = "6串57" ;
	                            break;
	                        case 701:
	                        	ret = "7串1"  ;
	                            break;
	                        case 707:
	                        	ret = "7串7"  ;
	                            break;
	                        case 708:
	                        	ret = "7串8"  ;
	                            break;
	                        case 721:
	                        	ret = "7串21" ;
	                            break;
	                        case 735:
	                        	ret = "7串35" ;
	                            break;
	                        case 801:
	                        	ret = "8串1"  ;
	                            break;
	                        case 808:
	                        	ret = "8串8"  ;
	                            break;
	                        case 809:
	                        	ret = "8串9"  ;
	                            break;
	                        case 828:
	                        	ret = "8串28" ;
	                            break;
	                        case 856:
	                        	ret = "8串56" ;
	                            break;
	                        case 870:
	                        	ret = "8串70" ;
	                            break;
	                        // Counts past two digits use m*1000+n instead: 7120 is 7串120 and 8247
	                        // is 8串247.
	                        case 7120:
	                        	ret = "7串120";
	                            break;
	                        case 8247:
	                        	ret = "8串247";
	                            break;
	                        default:
	                            break;
	                    }
	                    break;
	                // Sub-game 83 is limited to three legs, like 73 and 74.
	                case 83:
	                    switch(nBetType){
	                        case 100:
	                        	ret = "单关"  ;
	                            break;
	                        case 201:
	                        	ret = "2串1"  ;
	                            break;
	                        case 301:
	                        	ret = "3串1"  ;
	                            break;
	                        case 303:
	                        	ret = "3串3"  ;
	                            break;
	                        case 304:
	                        	ret = "3串4"  ;
	                            break;                       
	                        default:
	                            break;
	                    }
	                    break;
	                // Sub-game 84 repeats the table of 81 and 82 entry for entry, so a change to
	                // one needs the same change to the other.
	                case 84:
	                    switch(nBetType){
	                        case 100:
	                        	ret = "单关"   ;
	                            break;
	                        case 201:
	                        	ret = "2串1"  ;
	                            break;
	                        case 301:
	                        	ret = "3串1"  ;
	                            break;
	                        case 303:
	                        	ret = "3串3"  ;
	                            break;
	                        case 304:
	                        	ret = "3串4"  ;
	                            break;
	                        case 401:
	                        	ret = "4串1"  ;
	                            break;
	                        case 404:
	                        	ret = "4串4"  ;
	                            break;
	                        case 405:
	                        	ret = "4串5"  ;
	                            break;
	                        case 406:
	                        	ret = "4串6"  ;
	                            break;
	                        case 411:
	                        	ret = "4串11" ;
	                            break;
	                        case 501:
	                        	ret = "5串1"  ;
	                            break;
	                        case 505:
	                        	ret = "5串5"  ;
	                            break;
	                        case 506:
	                        	ret = "5串6"  ;
	                            break;
	                        case 510:
	                        	ret = "5串10" ;
	                            break;
	                        case 516:
	                        	ret = "5串16" ;
	                            break;
	                        case 520:
	                        	ret = "5串20" ;
	                            break;
	                        case 526:
	                        	ret = "5串26" ;
	                            break;
	                        case 601:
	                        	ret = "6串1"  ;
	                            break;
	                        case 606:
	                        	ret = "6串6"  ;
	                            break;
	                        case 607:
	                        	ret = "6串7"  ;
	                            break;
	                        case 615:
	                        	ret = "6串15" ;
	                            break;
	                        case 620:
	                        	ret = "6串20" ;
	                            break;
	                        case 622:
	                        	ret = "6串22" ;
	                            break;
	                        case 635:
	                        	ret = "6串35" ;
	                            break;
	                        case 642:
	                        	ret = "6串42" ;
	                            break;
	                        case 650:
	                        	ret = "6串50" ;
	                            break;
	                        case 657:
	                        	ret = "6串57" ;
	                            break;
	                        case 701:
	                        	ret = "7串1"  ;
	                            break;
	                        case 707:
	                        	ret = "7串7"  ;
	                            break;
	                        case 708:
	                        	ret = "7串8"  ;
	                            break;
	                        case 721:
	                        	ret = "7串21" ;
	                            break;
	                        case 735:
	                        	ret = "7串35" ;
	                            break;
	                        case 801:
	                        	ret = "8串1"  ;
	                            break;
	                        case 808:
	                        	ret = "8串8"  ;
	                            break;
	                        case 809:
	                        	ret = "8串9"  ;
	                            break;
	                        case 828:
	                        	ret = "8串28" ;
	                            break;
	                        case 856:
	                        	ret = "8串56" ;
	                            break;
	                        case 870:
	                        	ret = "8串70" ;
	                            break;
	                        case 7120:
	                        	ret = "7串120";
	                            break;
	                        case 8247:
	                        	ret = "8串247";
	                            break;
	                        default:
	                            break;
	                    }
	                    
	                    break;
	                default:
	                    break;
	                }           
	                break;
	            }
	            case 9:{
	                // Sub-game 91 covers up to fifteen legs, including ten-and-more leg codes that
	                // no other sub-game accepts.
	                switch(nLotteryId){
	                case 91:
	                    switch(nBetType){
	                        case 100:
	                        	ret = "单关"   ;
	                            break;
	                        // Here 101 means 10串1, not 直选单式: ten-plus-leg codes are a two-digit
	                        // leg count followed by n, so 101 reads as 10 and 1, and 151 as 15 and
	                        // 1. Codes from 201 to 901 keep the m*100+n reading.
	                        case 101:
	                        	ret = "10串1" ;
	                            break;
	                        case 111:
	                        	ret = "11串1" ;
	                            break;
	                        case 121:
	                        	ret = "12串1" ;
	                            break;
	                        case 131:
	                        	ret = "13串1" ;
	                            break;
	                        case 141:
	                        	ret = "14串1" ;
	                            break;
	                        case 151:
	                        	ret = "15串1" ;
	                            break;
	                        case 201:
	                        	ret = "2串1"  ;
	                            break;
	                        case 203:
	                        	ret = "2串3"  ;
	                            break;
	                        case 301:
	                        	ret = "3串1"  ;
	                            break;
	                        case 304:
	                        	ret = "3串4"  ;
	                            break;
	                        case 307:
	                        	ret = "3串7"  ;
	                            break;
	                        case 401:
	                        	ret = "4串1"  ;
	                            break;
	                        case 405:
	                        	ret = "4串5"  ;
	                            break;
	                        case 411:
	                        	ret = "4串11" ;
	                            break;
	                        case 415:
	                        	ret = "4串15" ;
	                            break;
	                        case 501:
	                        	ret = "5串1"  ;
	                            break;
	                        case 506:
	                        	ret = "5串6"  ;
	                            break;
	                        case 516:
	                        	ret = "5串16" ;
	                            break;
	                        case 526:
	                        	ret = "5串26" ;
	                            break;
	                        case 531:
	                        	ret = "5串31" ;
	                            break;
	                        case 601:
	                        	ret = "6串1"  ;
	                            break;
	                        case 607:
	                        	ret = "6串7"  ;
	                            break;
	                        case 622:
	                        	ret = "6串22" ;
	                            break;
	                        case 642:
	                        	ret = "6串42" ;
	                            break;
	                        case 657:
	                        	ret = "6串57" ;
	                            break;
	                        case 663:
	                        	ret = "6串63" ;
	                            break;
	                        case 701:
	                        	ret = "7串1"  ;
	                            break;
	                        case 801:
	                        	ret = "8串1"  ;
	                            break;
	                        case 901:
	                        	ret = "9串1"  ;
	                            break;                      
	                        default:
	                            break;
	                    }
	                    break;
	                // Sub-games 92, 93 and 95 share one table of up to six legs; 94 below stops at
	                // three.
	                case 92:
	                case 93:
	                case 95:
	                    switch(nBetType){
	                        case 100:
	                        	ret = "单关"   ;
	                            break;
	                        case 201:
	                        	ret = "2串1"  ;
	                            break;
	                        case 203:
	                        	ret = "2串3"  ;
	                            break;
	                        case 301:
	                        	ret = "3串1"  ;
	                            break;
	                        case 304:
	                        	ret = "3串4"  ;
	                            break;
	                        case 307:
	                        	ret = "3串7"  ;
	                            break;
	                        case 401:
	                        	ret = "4串1"  ;
	                            break;
	                        case 405:
	                        	ret = "4串5"  ;
	                            break;
	                        case 411:
	                        	ret = "4串11" ;
	                            break;
	                        case 415:
	                        	ret = "4串15" ;
	                            break;
	                        case 501:
	                        	ret = "5串1"  ;
	                            break;
	                        case 506:
	                        	ret = "5串6"  ;
	                            break;
	                        case 516:
	                        	ret = "5串16" ;
	                            break;
	                        case 526:
	                        	ret = "5串26" ;
	                            break;
	                        case 531:
	                        	ret = "5串31" ;
	                            break;
	                        case 601:
	                        	ret = "6串1"  ;
	                            break;
	                        case 607:
	                        	ret = "6串7"  ;
	                            break;
	                        case 622:
	                        	ret = "6串22" ;
	                            break;
	                        case 642:
	                        	ret = "6串42" ;
	                            break;
	                        case 657:
	                        	ret = "6串57" ;
	                            break;
	                        case 663:
	                        	ret = "6串63" ;
	                            break;   
	                        default:
	                            break;
	                    }
	                    break;
	                case 94:
	                    switch(nBetType){
	                        case 100:
	                        	ret = "单关"   ;
	                            break;
	                        case 201:
	                        	ret = "2串1"  ;
	                            break;
	                        case 203:
	                        	ret = "2串3"  ;
	                            break;
	                        case 301:
	                        	ret = "3串1"  ;
	                            break;
	                        case 304:
	                        	ret = "3串4"  ;
	                            break;
	                        case 307:
	                        	ret = "3串7"  ;
	                            break;                       
	                        default:
	                            break;
	                    }
	                    break;
	                default:
	                    break;
	                }           
	                break;
	            }
	            case 15:{
	                switch(nBetType){
	                case 101:
	                	ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            // Bet type 1 is accepted as an alias of 101 for lottery 17.
	            case 17:{
	                switch(nBetType){
	                case 1:
	                case 101:
	                	ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            // Reached when lotteryName is 'ssq'; only 101, 102 and 105 have labels.
	            case 31:{ //双色球 31
	                switch(nBetType){
	                case 101:
	                	ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                case 105:
	                	ret = "直选胆拖";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            // Reached for '3d'. 202 and 204 are the 组三 multiple and sum-value types, 302 and
	            // 304 the 组六 ones.
	            case 32:{ //福彩3D 32
	                switch(nBetType){
	                case 101:
	                	ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                case 104:
	                	ret = "直选和值";
	                    break;
	                case 202:
	                	ret = "组三复式";
	                    break;
	                case 204:
	                	ret = "组三和值";
	                    break;
	                case 302:
	                	ret = "组六复式";
	                    break;
	                case 304:
	                	ret = "组六和值";
	                    break;
	                case 801:
	                	ret = "组选单式";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            case 33:{ //七乐彩 33
	                switch(nBetType){
	                case 101:
	                	ret = "七乐彩单式";
	                    break;
	                case 102:
	                	ret = "七乐彩复式";
	                    break;
	                default:
	                    break;
	                }               
	                break;
	            }
	            // The leading digits pick the play (1 for 前一, 2 to 8 for 任选二 to 任选八, 9 to 12 for
	            // the 前二 and 前三 group and direct plays) and the last digit the entry style: 1
	            // single, 2 multiple, 5 banker. For example, 305 is 任选三胆拖.
	            case 41:{
	                switch(nBetType){
	                case 101:
	                	ret = "前一单式";
	                    break;
	                case 102:
	                	ret = "前一复式";
	                    break;
	                case 201:
	                	ret = "任选二单式";
	                    break;
	                case 202:
	                	ret = "任选二复式";
	                    break;
	                case 205:
	                	ret = "任选二胆拖";
	                    break;
	                case 301:
	                	ret = "任选三单式";
	                    break;
	                case 302:
	                	ret = "任选三复式";
	                    break;
	                case 305:
	                	ret = "任选三胆拖";
	                    break;
	                case 401:
	                	ret = "任选四单式";
	                    break;
	                case 402:
	                	ret = "任选四复式";
	                    break;
	                case 405:
	                	ret = "任选四胆拖";
	                    break;
	                case 501:
	                	ret = "任选五单式";
	                    break;
	                case 502:
	                	ret = "任选五复式";
	                    break;
	                case 505:
	                	ret = "任选五胆拖";
	                    break;
	                case 601:
	                	ret = "任选六单式";
	                    break;
	                case 602:
	                	ret = "任选六复式";
	                    break;
	                case 605:
	                	ret = "任选六胆拖";
	                    break;
	                case 701:
	                	ret = "任选七单式";
	                    break;
	                case 702:
	                	ret = "任选七复式";
	                    break;
	                case 705:
	                	ret = "任选七胆拖";
	                    break;
	                case 801:
	                	ret = "任选八单式";
	                    break;
	                case 802:
	                	ret = "任选八复式";
	                    break;
	                case 805:
	                	ret = "任选八胆拖";
	                    break;
	                case 901:
	                	ret = "前二组选单式";
	                    break;
	                case 902:
	                	ret = "前二组选复式";
	                    break;
	                case 905:
	                	ret = "前二组选胆拖";
	                    break;
	                case 1001:
	                	ret = "前二直选单式";
	                    break;
	                case 1002:
	                	ret = "前二直选定位复式";
	                    break;
	                case 1101:
	                	ret = "前三组选单式";
	                    break;
	                case 1102:
	                	ret = "前三组选复式";
	                    break;
	                case 1105:
	                	ret = "前三组选胆拖";
	                    break;
	                case 1201:
	                	ret = "前三直选单式";
	                    break;
	                case 1202:
	                	ret = "前三直选定位复式";
	                    break;
	                default:
	                    break;
	                }
	                break;
	            }
	            // For 1xx to 5xx the hundreds digit gives the number of stars; 6xx codes are 任选
	            // and 701 is 大小单双.
	            case 42:{
	                switch(nBetType){
	                case 101:
	                	ret = "单式一星";
	                    break;
	                case 102:
	                	ret = "一星直选复式";
	                    break;
	                case 201:
	                	ret = "单式二星";
	                    break;
	                case 202:
	                	ret = "二星直选复式";
	                    break;
	                case 204:
	                	ret = "二星直选和值（二星包点）";
	                    break;
	                case 211:
	                	ret = "单式二星组选";
	                    break;
	                case 212:
	                	ret = "二星组选复式";
	                    break;
	                case 214:
	                	ret = "二星组选和值(二星组选包点)";
	                    break;
	                case 301:
	                	ret = "单式三星";
	                    break;
	                case 302:
	                	ret = "三星直选复式";
	                    break;
	                case 311:
	                	ret = "单式三星组选";
	                    break;
	                case 332:
	                	ret = "三星组三复式";
	                    break;
	                case 362:
	                	ret = "三星组六复式";
	                    break;
	                case 401:
	                	ret = "单式四星";
	                    break;
	                case 402:
	                	ret = "四星直选复式";
	                    break;
	                case 501:
	                	ret = "单式五星";
	                    break;
	                case 502:
	                	ret = "五星直选复式";
	                    break;
	                case 511:
	                	ret = "五星通选";
	                    break;
	                case 601:
	                	ret = "任选一";
	                    break;
	                case 611:
	                	ret = "任选二";
	                    break;
	                case 701:
	                	ret = "大小单双";
	                    break;
	                default:
	                    break;
	                }
	                break;
	            }
	            // Lottery code 10000 has labels only for 101 and 102.
	            case 10000:{
	                switch(nBetType){
	                case 101:
	                	ret = "直选单式";
	                    break;
	                case 102:
	                	ret = "直选复式";
	                    break;
	                default:
	                    break;
	                }
	                break;
	            }
	            default:{
	                break;
	            }
	        }
	    	
	        // Returns '' when no case assigned a label.
	        return ret;
	    }

	    /**
	     * 将逗号分隔的号码字符串拆成列表
	     * @param s
	     * @return
	     */
	    public static List<String> letteryCodeToArray( String s){
	        // split(",") drops trailing empty strings, so '01,02,' gives two items while ',01'
	        // keeps a leading ''. Arrays.asList returns a fixed-size view, so add or remove on the
	        // result throws UnsupportedOperationException. A null s throws NullPointerException.
	        return (Arrays.asList(s.split(",")));
	    }

	    
	    /**
	     * 双色球 根据改变投注按钮的状态
	     * @param aAryIndexBtn
	     * @param vLottery
	     */
		public static void setChecked(CheckBox[] aAryIndexBtn, List<String> vLottery) {
			// Delegates with typeFlag true, so each number is used unchanged as the check-box
			// index.
			setChecked(aAryIndexBtn,vLottery,true);
		}

	    /**
	     * 双色球 根据改变投注按钮的状态
	     * @param aAryIndexBtn
	     * @param vLottery
	     * @param typeFlag 选择字符串下标标志 true： 下标从0 开始，
	     */
		public static void setChecked(CheckBox[] aAryIndexBtn, List<String> vLottery, boolean typeFlag) {
			// typeFlag false subtracts 1, turning 1-based numbers into 0-based indices: '01'
			// parses to 1 and ticks aAryIndexBtn[0].
			int ntypeFlag =0 ;
			if(!typeFlag){
				ntypeFlag = 1;
			}
			int index;
			for(int i=0; i<vLottery.size();++i){
				 // Integer.parseInt accepts leading zeros but throws NumberFormatException on any
				 // non-numeric entry, such as an empty string.
				 index = Integer.parseInt(vLottery.get(i)) - ntypeFlag;
				 // Negative indices are skipped, for example '0' with typeFlag false, but an index
				 // equal to or beyond the array length throws ArrayIndexOutOfBoundsException.
				 if(index >= 0 ){
					 // Boxes are only ever checked, never unchecked, so boxes ticked earlier stay
					 // ticked unless the caller clears them first.
					 aAryIndexBtn[index].setChecked(true);
				 }
			}
			
			
		}

		/**
		 * 清空彩种游戏
		 */
		public static void clearAllLottery() {
			// Each singleton's list is tested for null before clear() so a missing list is skipped
			// instead of throwing. The lists are emptied in place rather than replaced, so every
			// holder of the same reference sees them empty.
			if(LotteryDoubleBallListsModel.getInstance().getDoubleBallOrderLists() != null && LotteryDoubleBallListsModel.getInstance().getDoubleBallOrderLists().size() > 0 ){
	    		LotteryDoubleBallListsModel.getInstance().getDoubleBallOrderLists().clear();
	    	}
	    	if(LotteryFuCai3DModelList.getInstance().getFuCai3DOrderLists() != null && LotteryFuCai3DModelList.getInstance().getFuCai3DOrderLists().size() > 0 ){
	    		LotteryFuCai3DModelList.getInstance().getFuCai3DOrderLists().clear();
	    	}
	    	if(LotterySuperLottoListsModel.getInstance().getSuperLottoOrderLists() != null && LotterySuperLottoListsModel.getInstance().getSuperLottoOrderLists().size() > 0 ){
	    		LotterySuperLottoListsModel.getInstance().getSuperLottoOrderLists().clear();
	    	}
			
		}
		
		/**
		 * 布尔值转化成int	true返回1，false返回0
		 * @return int
		 */
		public static int booleanToInt(boolean flag) {
			int retFlag =0 ;
			// true gives 1 and false gives 0; intToBoolean maps these two values back.
			if(flag){
				retFlag = 1;
			}
			return retFlag;
		}
		
		/**
		 * int转化成布尔值	值为1时返回true，否则返回false
		 * @return boolean
		 */
		public static boolean intToBoolean(int flag) {
			boolean retFlag =false ;
			// Only exactly 1 maps to true, and 0, 2 and -1 all give false, so
			// booleanToInt(intToBoolean(2)) is 0.
			if(flag == 1){
				retFlag = true;
			}
			return retFlag;
		}

}
