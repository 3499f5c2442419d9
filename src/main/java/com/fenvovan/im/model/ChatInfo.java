/*
 * Holds one chat message: its id, type, content, sender, time, read and send state, and voice or
 * image extras, with int codes for those states. Each new instance takes a fresh id from
 * MsgIdGenerator and starts in the sending state.
 */
package com.fenvovan.im.model;

import com.fenvovan.im.utils.MsgIdGenerator;

import java.io.Serializable;

/**
 * 聊天信息
 */
public class ChatInfo implements Serializable, Comparable {
	//接收方：未读、已读
	public static int NO_READ = 0 ;
	public static int READED = 1 ; 
	//发送状态：成功、失败、发送中
	public static int SEND_STATE_SUCCESS = 0 ;
	public static int SEND_STATE_FAILED = 1 ;
	public static int SEND_STATE_ING = 2 ;
	
	public static final int DOWNLOAD_ING = 1;
	public static final int DOWNLOAD_FAITURE = 2;
	public static final int DOWNLOAD_SUCCESS = 3;
	//上传状态：成功、失败、发送中
	public static int UPLOAD_COMPELETE = 1 ;
	public static int UPLOAD_FAITURE = 0 ;
	public static int UPLOAD_ING = 2 ;
	
	public long msgId ;					//消息ID
	public int type;					//发送消息的类型
	public String content;				//发送消息的内容
	public int uid;						//发送消息的人
	public String time;					//发送消息的时间
	public long timeMillis ;			//发送消息的时间戳
	public int read_state ;				//接收方是否已读
	public int send_state ;				//发送消息的状态
	public int uploadState = UPLOAD_ING ;
	//以下为语音消息
	public int voiceTime ;				//发送语音时间
	public int progress ;
	public int downloadState;
	//以下为图片消息
	public String url;					//网络路径
	public String name;					//文件名
	public int imgWidth ;				//图片宽度
	public int imgHeight ;				//图片高度
	
	public ChatInfo(){
		msgId = MsgIdGenerator.nextId() ;
		send_state = SEND_STATE_ING;
	}
	
	@Override
	public int compareTo(Object another) {
		if(another != null && another instanceof ChatInfo) {
			// Compares the other message's time against this one, so sorting puts the newest
			// message first; null or a non-ChatInfo gives -1.
			return ((Long)((ChatInfo)another).timeMillis).compareTo(timeMillis) ;
		}
		
		return -1 ;
	}
	
	@Override
	public boolean equals(Object obj) {
		// A Long is matched against msgId alone, while another ChatInfo must match both msgId and
		// uid.
		if(obj instanceof Long) {
			long msgId = (Long)obj ;
			return msgId == this.msgId ;
		} 
		
		if(obj instanceof ChatInfo) {
			ChatInfo info = (ChatInfo)obj ;
			if(info.msgId == msgId && info.uid == uid) {
				return true ;
			}
		}
		return false;
	}
}
