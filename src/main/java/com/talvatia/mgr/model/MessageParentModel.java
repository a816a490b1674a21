/*
 * Groups a list of messages with a message type and two counts, all filled through setters. The
 * nested MessageModel is Serializable, so a single message can be put in an Intent, but this
 * parent class is not.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表：消息、消息类型、系统消息数和个人消息数
 */
public class MessageParentModel {

	private List<MessageModel> list;
	private int messageType;
	private int systemCount;
	private int selfCount;

	public List<MessageModel> getList() {
		return list;
	}

	public void setList(List<MessageModel> list) {
		this.list = list;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getSystemCount() {
		return systemCount;
	}

	public void setSystemCount(int systemCount) {
		this.systemCount = systemCount;
	}

	public int getSelfCount() {
		return selfCount;
	}

	public void setSelfCount(int selfCount) {
		this.selfCount = selfCount;
	}

	/**
	 * 一条消息，status为true表示已读
	 */
	public static class MessageModel implements Serializable {
		private int id;
		private String title;
		private String message;
		private int type;
		/**
		 * Read through isRead and written through setStatus.
		 */
		private boolean status;

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setType(int type) {
			this.type = type;
		}

		public boolean isRead() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}
	}
}
