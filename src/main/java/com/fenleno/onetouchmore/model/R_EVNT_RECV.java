/*
 * Records one received message: its content, the receive time and timezone as separate strings,
 * the send_id it belongs to, a deleted marker, and last-modified time and user. All fields are
 * Strings and none are parsed, so date and timezone handling is left to callers.
 */
package com.fenleno.onetouchmore.model;

public class R_EVNT_RECV {
	private String is_deleted;
	private String lm_time;
	private String lm_user;
	private String message_content;
	private String recv_datetime;
	private String recv_timezone;
	/**
	 * send_id is a String here, matching the String send_id in R_EVNT_SEND, so the two can be
	 * joined by plain string equality.
	 */
	private String send_id;
	public String getIs_deleted() {
		return is_deleted;
	}
	public String getLm_time() {
		return lm_time;
	}
	public String getLm_user() {
		return lm_user;
	}
	public String getMessage_content() {
		return message_content;
	}
	public String getRecv_datetime() {
		return recv_datetime;
	}
	public String getRecv_timezone() {
		return recv_timezone;
	}
	public String getSend_id() {
		return send_id;
	}
	public void setIs_deleted(String is_deleted) {
		this.is_deleted = is_deleted;
	}
	public void setLm_time(String lm_time) {
		this.lm_time = lm_time;
	}
	public void setLm_user(String lm_user) {
		this.lm_user = lm_user;
	}
	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}
	public void setRecv_datetime(String recv_datetime) {
		this.recv_datetime = recv_datetime;
	}
	public void setRecv_timezone(String recv_timezone) {
		this.recv_timezone = recv_timezone;
	}
	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}

}
