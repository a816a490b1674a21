/*
 * Holds one notice message built from a response map, plus static state for the last loaded set of
 * messages. getModelLists clears the three shared lists, reads the unread count and builds a
 * MessageModel for each record under "List". Each record goes into either the person or the system
 * list and is also appended to the combined list. The constructor copies each field from its map
 * key, then lets the parent fill its own fields from the same map. The static lists are shared by
 * every caller and refilled in place on each load.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

public class MessageModel extends BaseAdModel
{
	/** 个人消息 **/
	public static final int NOTICE_PERSON = 1;
	/** 系统消息 **/
	public static final int NOTICE_SYSTEM = 2;
	/** 未读消息个数 **/
	public static int noticeCount;
	/** 图片 **/
	public static final int SHOW_IMG = 1;
	/** 文本 **/
	public static final int SHOW_TEXT = 2;
	/** 个人消息集合 **/
	public static List<MessageModel> personModels = new ArrayList<MessageModel>();
	/** 系统消息集合 **/
	public static List<MessageModel> systemModels = new ArrayList<MessageModel>();
	/** 全部消息（包括个人、系统） **/
	public static List<MessageModel> allMoldes = new ArrayList<MessageModel>();
	/** 记录ID **/
	private String rowId;
	/** 公告标题 **/
	private String noticeTitle;
	/** 公告内容 **/
	private String noticeContent;
	/** 转发按钮名称 **/
	private String forwardBtnNm;
	/** 展示类型,展示类型，1：图片2：文本 **/
	private int showTp;
	/** 通知类型,1 个人 系统 **/
	private int noticeTp;
	/** 用户是否已读系统数据 **/
	private String noticeCtrTs;
	/** 用户自定义消息 公告图片 **/
	private String imgNm;
	/** 用户自定义消息 公告图片链接 **/
	private String imgUrl;
	/** 弹窗标题 **/
	private String dialogTitle;
	/** 广告Id **/
	private String adId;
	/** 弹窗图片URL **/
	private String dialogImgUrl;
	/** 弹窗图片图片名称 **/
	private String dialogImgNm;
	/**
	 * A shared static slot that nothing in this class assigns.
	 */
	public static MessageModel dialogModel;

	public MessageModel()
	{
	}

	public MessageModel(ResultMap map)
	{
		// A null map leaves every field at its default and also skips the parent fill.
		if (map == null)
			return;

		// Keys are matched exactly. The record id is read from "RowId", while the other keys start
		// with a lower-case letter.
		rowId = map.getString("RowId");
		noticeTitle = map.getString("noticeTitle");
		noticeContent = map.getString("noticeContent");
		forwardBtnNm = map.getString("forwardBtnNm");
		showTp = map.getInt("showTp");
		noticeTp = map.getInt("noticeTp");
		noticeCtrTs = map.getString("noticeCtrTs");
		imgNm = map.getString("imgNm");
		imgUrl = map.getString("imgUrl");
		dialogTitle = map.getString("dialogTitle");
		adId = map.getString("adId");
		dialogImgUrl = map.getString("dialogImgUrl");
		dialogImgNm = map.getString("dialogImgNm");
		// Passes the same map and this instance to the inherited toBaseAdModel, so one record
		// fills both the message fields and the parent's fields.
		toBaseAdModel(map, this);
	}

	public String getDialogImgUrl()
	{
		return dialogImgUrl;
	}

	public void setDialogImgUrl(String dialogImgUrl)
	{
		this.dialogImgUrl = dialogImgUrl;
	}

	public String getDialogImgNm()
	{
		return dialogImgNm;
	}

	public void setDialogImgNm(String dialogImgNm)
	{
		this.dialogImgNm = dialogImgNm;
	}

	public String getAdId()
	{
		return adId;
	}

	public void setAdId(String adId)
	{
		this.adId = adId;
	}

	public String getNoticeCtrTs()
	{
		return noticeCtrTs;
	}

	public void setNoticeCtrTs(String noticeCtrTs)
	{
		this.noticeCtrTs = noticeCtrTs;
	}

	public String getDialogTitle()
	{
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle)
	{
		this.dialogTitle = dialogTitle;
	}

	public static List<MessageModel> getModelLists(ResultMap map)
	{

		// The lists are cleared before the null check, so a null map still empties them and
		// returns the empty combined list. In that case noticeCount keeps its previous value.
		allMoldes.clear();
		personModels.clear();
		systemModels.clear();
		if (map == null)
			return allMoldes;
		// 未读消息个数
		noticeCount = map.getInt("noticeCount");
		// "List" may hold a single record map or a list of records. A value of any other type
		// leaves all three lists empty.
		Object obj = map.get("List");

		// 判断是ResultList还是ResultMap
		if (obj instanceof ResultMap)
		{
			ResultMap model = map.getMap("List");
			MessageModel messageModel = new MessageModel(model);
			// 通知类型,1 个人 系统
			if (messageModel.getNoticeTp() == NOTICE_PERSON)
			{
				// Only noticeTp 1 lands here; every other value, not just 2, goes to the system
				// list.
				personModels.add(messageModel);
			}
			else
			{
				systemModels.add(messageModel);
			}
			allMoldes.add(messageModel);
		}
		else if (obj instanceof ResultList)
		{
			ResultList lists = map.getList("List");
			// An empty list leaves all three lists empty, matching the null-map result.
			if (lists != null && lists.size() > 0)
			{
				for (int i = 0; i < lists.size(); i++)
				{
					ResultMap model1 = lists.getRecord(i);
					MessageModel messageModel = new MessageModel(model1);
					// 通知类型,1 个人 系统
					if (messageModel.getNoticeTp() == NOTICE_PERSON)
					{
						personModels.add(messageModel);
					}
					else
					{
						systemModels.add(messageModel);
					}
					allMoldes.add(messageModel);
				}
			}
		}

		// Returns the shared static list itself, so the next call clears and refills what this
		// caller holds.
		return allMoldes;
	}

	public String getRowId()
	{
		return rowId;
	}

	public void setRowId(String rowId)
	{
		this.rowId = rowId;
	}

	public String getNoticeTitle()
	{
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle)
	{
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeContent()
	{
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent)
	{
		this.noticeContent = noticeContent;
	}

	public String getForwardBtnNm()
	{
		return forwardBtnNm;
	}

	public void setForwardBtnNm(String forwardBtnNm)
	{
		this.forwardBtnNm = forwardBtnNm;
	}

	public int getShowTp()
	{
		return showTp;
	}

	public void setShowTp(int showTp)
	{
		this.showTp = showTp;
	}

	public int getNoticeTp()
	{
		return noticeTp;
	}

	public void setNoticeTp(int noticeTp)
	{
		this.noticeTp = noticeTp;
	}

	public String getImgNm()
	{
		return imgNm;
	}

	public void setImgNm(String imgNm)
	{
		this.imgNm = imgNm;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

}
