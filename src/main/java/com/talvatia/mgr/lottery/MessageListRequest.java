/*
 * Requests the m22 message list and turns its List children into MessageModel entries inside one
 * MessageParentModel. The constructor builds an 8-slot request layout and a 5-slot response
 * layout, and each setter keeps its field and matching slot in step. After a response,
 * onListParsed fills the model's list, and onRequestSuccess adds the type and counts when the code
 * is "0000". The same messageParent instance is then passed to the registered callback, which must
 * be set beforehand.
 */
package com.talvatia.mgr.lottery;

import com.talvatia.mgr.model.MessageParentModel;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 获取通知消息列表接口--消息中心
 */
public class MessageListRequest extends BaseRequest {
	
	private MessageCallback messageCallback;
	/**
	 * Created once in buildRequest and reused across responses, so every callback receives the
	 * same object.
	 */
	private MessageParentModel messageParent;
	private String terminalId, lotteryId, uniqueKey, beginNum, endNum, version, remark2;
	/**
	 * 通知消息列表字段
	 */
	private static final String[] messageFields = { "Nid", "Ntl", "Nct", "Ntp", "Nst"};
	
	public MessageListRequest() {
		// All fields are still null when buildRequest runs from the constructor, so the request
		// slots start null until the setters fill them.
		buildRequest();
	}
	
	@Override
	protected void buildRequest() {
		messageParent = new MessageParentModel();
		// Appends the endpoint name to the inherited base URL.
		requestUrl += "m22.do";
		fieldCount = 8;
		requestNames = new String[fieldCount];
		requestValues = new String[fieldCount];
		requestNames[0] = "Tid";
		requestValues[0] = terminalId;
		requestNames[1] = "Lid";
		requestValues[1] = lotteryId;
		requestNames[2] = "UK";
		requestValues[2] = uniqueKey;
		requestNames[3] = "BNum";
		requestValues[3] = beginNum;
		requestNames[4] = "ENum";
		requestValues[4] = endNum;
		requestNames[5] = "Ver";
		requestValues[5] = version;
		requestNames[6] = "Rmk1";
		requestValues[6] = deviceModel;
		requestNames[7] = "Rmk2";
		requestValues[7] = remark2;
		// 响应参数
		responseFieldCount = 5;
		responseNames = new String[responseFieldCount];
		responseValues = new String[responseFieldCount];
		responseNames[0] = "Rcd";
		responseNames[1] = "RDesc";
		responseNames[2] = "Snum";
		responseNames[3] = "Unum";
		responseNames[4] = "List";
	}
	
	public String getTerminalId() {
		return terminalId; 
	}
	
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
		setParam(0, this.terminalId);
	}
	
	public String getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
		setParam(1, lotteryId);
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
		// The unique key is also parsed as the message type in onRequestSuccess, so it must be
		// numeric text whenever the response code is "0000".
		setParam(2, this.uniqueKey);
	}

	public String getBeginNum() {
		return beginNum;
	}

	public void setBeginNum(String beginNum) {
		this.beginNum = beginNum;
		setParam(3, this.beginNum);
	}

	public String getEndNum() {
		return endNum;
	}

	public void setEndNum(String endNum) {
		this.endNum = endNum;
		setParam(4, this.endNum);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
		setParam(5, this.version);
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
		setParam(7, this.remark2);
	}

	/**
	 * 解析从服务器获取的列表
	 * 
	 * @param items
	 *        服务器拼装的列表
	 */
	@Override
	protected void onListParsed(List<Element> items) {
		int childNode;
		List<MessageParentModel.MessageModel> messageList = new ArrayList<MessageParentModel.MessageModel>();
		MessageParentModel.MessageModel itemData;
		// items must not be null here. Each item becomes one MessageModel, with its children
		// matched by name against messageFields.
		for (Element item : items) {
			List<Element> itemInfoNodes = item.elements();
			itemData = new MessageParentModel.MessageModel();
			for (childNode = 0; childNode < itemInfoNodes.size(); childNode++) {
				Element itemNode = itemInfoNodes.get(childNode);
				String itemName = itemNode.getName();
				// getText keeps surrounding whitespace, and Integer.parseInt throws
				// NumberFormatException on it, so Nid, Ntp and Nst must be bare digits. Nst maps
				// to status true only when its value is 1.
				String itemValue = itemNode.getText();
				if (messageFields[0].equals(itemName)) {
					itemData.setId(Integer.parseInt(itemValue));
				} else if (messageFields[1].equals(itemName)) {
					itemData.setTitle(itemValue);
				} else if (messageFields[2].equals(itemName)) {
					itemData.setMessage(itemValue);
				} else if (messageFields[3].equals(itemName)) {
					itemData.setType(Integer.parseInt(itemValue));
				} else if (messageFields[4].equals(itemName)) {
					itemData.setStatus(Integer.parseInt(itemValue) == 1);
				}
			}
			if (itemData != null) {
				messageList.add(itemData);
			}
		}
		messageParent.setList(messageList);
		super.onListParsed(items);
	}

	@Override
	protected void onRequestSuccess() {
		// The type and counts are set only for code "0000". On any other code the callback still
		// runs, with the model as it was.
		if (responseValues[0].equals("0000")) {
			// 如果请求成功
			messageParent.setMessageType(Integer.parseInt(uniqueKey));
			messageParent.setSystemCount(Integer.parseInt(responseValues[2]));
			messageParent.setSelfCount(Integer.parseInt(responseValues[3]));
		}
		messageCallback.onMessageResult(responseValues[0], responseValues[1], messageParent);
	}
	
	public void clearList() {
		// Drops the current list; the next onListParsed sets a new one.
		messageParent.setList(null);
	}

	@Override
	protected void onRequestError(String error) {
		// Reports response slots 0 and 1 as they currently stand, together with the shared model.
		messageCallback.onMessageResult(this.responseValues[0], this.responseValues[1], messageParent);
	}

	private void setParam(int position, String value) {
		if (requestValues != null) {
			requestValues[position] = value;
		}
	}
	
	public void setMessageCallback(MessageCallback callback) {
		messageCallback = callback;
	}

	/**
	 * 消息中心回调接口
	 */
	public interface MessageCallback {
		/**
		 * 消息请求回调函数
		 * 
		 * @param rspCode
		 *        响应码
		 * @param rspMessage
		 *        响应码描述
		 * @param messageModel
		 *        解析后的消息列表
		 */
		void onMessageResult(String rspCode, String rspMessage, MessageParentModel messageModel);
	}
	
}
