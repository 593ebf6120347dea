/*
 * Records one sent message for an event: the action type, recipient name, content, send time and
 * timezone, a success marker, the send_id, a deleted marker, and last-modified time and user.
 * event_id is the only numeric field, and everything else is stored as text exactly as given. It
 * is a mutable bean with getters and setters only.
 */
package com.fenleno.onetouchmore.model;

public class R_EVNT_SEND {
	private String action_type;
	
	private int event_id;
	private String is_deleted;
	
	private String lm_time;
	private String lm_user;
	private String message_content;
	private String person_name;
	
	private String send_datetime;
	private String send_id;
	/**
	 * Success is kept as a String, not a boolean, so a caller must compare it against whatever
	 * text the writer stored. It is null if never set.
	 */
	private String send_success;
	
	
	/**
	 * The timezone is held apart from send_datetime, so the datetime string alone does not fix an
	 * instant.
	 */
	private String send_timezone;


	public String getAction_type() {
		return action_type;
	}


	public int getEvent_id() {
		return event_id;
	}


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


	public String getPerson_name() {
		return person_name;
	}


	public String getSend_datetime() {
		return send_datetime;
	}


	public String getSend_id() {
		return send_id;
	}


	public String getSend_success() {
		return send_success;
	}


	public String getSend_timezone() {
		return send_timezone;
	}


	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}


	public void setEvent_id(int event_id) {
		this.event_id = event_id;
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


	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}


	public void setSend_datetime(String send_datetime) {
		this.send_datetime = send_datetime;
	}


	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}


	public void setSend_success(String send_success) {
		this.send_success = send_success;
	}


	public void setSend_timezone(String send_timezone) {
		this.send_timezone = send_timezone;
	}

}
