/*
 * Holds one set of app settings as a plain mutable bean: language, message-id display, alarm and
 * vibrate on receipt, chosen alarm, automatic SMS display, and confirm and resend options. It has
 * no logic of its own. Each getter returns the field as last set, and unset fields keep Java
 * defaults: null for the strings, false for the booleans.
 */
package com.fenleno.onetouchmore.model;

//setting vlaue model
public class C_SETUP_VALUE {
	
	private String default_language;
	private boolean display_message_id;
	
	private boolean received_alarm;
	private boolean received_vibrate;

	private String select_alarm;
	
	private boolean auto_display_sms;
	
	private boolean confirm_required;
	/**
	 * This is only a flag. The count and interval below are kept in separate fields and are
	 * neither cleared nor checked when it is false.
	 */
	private boolean re_send;
	/**
	 * The resend count and interval are stored as text, not numbers. Any caller doing arithmetic
	 * with them must parse them first and cope with null or non-numeric values.
	 */
	private String re_send_count;
	
	private String re_send_time_interval;

	public String getDefault_language() {
		return default_language;
	}
	public String getRe_send_count() {
		return re_send_count;
	}
	public String getRe_send_time_interval() {
		return re_send_time_interval;
	}
	public String getSelect_alarm() {
		return select_alarm;
	}
	public boolean isAuto_display_sms() {
		return auto_display_sms;
	}
	public boolean isConfirm_required() {
		return confirm_required;
	}
	public boolean isDisplay_message_id() {
		return display_message_id;
	}
	public boolean isRe_send() {
		return re_send;
	}
	public boolean isReceived_alarm() {
		return received_alarm;
	}
	public boolean isReceived_vibrate() {
		return received_vibrate;
	}
	public void setAuto_display_sms(boolean auto_display_sms) {
		this.auto_display_sms = auto_display_sms;
	}
	public void setConfirm_required(boolean confirm_required) {
		this.confirm_required = confirm_required;
	}
	public void setDefault_language(String default_language) {
		this.default_language = default_language;
	}
	public void setDisplay_message_id(boolean display_message_id) {
		this.display_message_id = display_message_id;
	}
	public void setRe_send(boolean re_send) {
		this.re_send = re_send;
	}
	public void setRe_send_count(String re_send_count) {
		this.re_send_count = re_send_count;
	}
	public void setRe_send_time_interval(String re_send_time_interval) {
		this.re_send_time_interval = re_send_time_interval;
	}
	public void setReceived_alarm(boolean received_alarm) {
		this.received_alarm = received_alarm;
	}
	public void setReceived_vibrate(boolean received_vibrate) {
		this.received_vibrate = received_vibrate;
	}
	public void setSelect_alarm(String select_alarm) {
		this.select_alarm = select_alarm;
	}

}
