/*
 * Carries one template event-description row: its text, message content, locale, a deleted marker,
 * and last-modified time and user. The row is keyed by tmpl_evds_id and linked to a template type
 * through tmpl_type_id. It is a mutable bean with no checks, and values pass through unchanged.
 */
package com.fenleno.onetouchmore.model;

public class C_TMPL_EVDS {
	private String event_description;
	/**
	 * The deleted marker is a String, not a boolean, so comparisons must use the exact stored
	 * text. It is null when never set.
	 */
	private String is_deleted;
	private String language_locale;
	private String lm_time;
	
	private String lm_user;
	private String message_content;
	
	/**
	 * Both int ids default to 0 until set, so 0 cannot be told apart from an unassigned id here.
	 */
	private int tmpl_evds_id;
	private int tmpl_type_id;
	public String getEvent_description() {
		return event_description;
	}
	public String getIs_deleted() {
		return is_deleted;
	}
	public String getLanguage_locale() {
		return language_locale;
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
	public int getTmpl_evds_id() {
		return tmpl_evds_id;
	}
	public int getTmpl_type_id() {
		return tmpl_type_id;
	}
	public void setEvent_description(String event_description) {
		this.event_description = event_description;
	}
	public void setIs_deleted(String is_deleted) {
		this.is_deleted = is_deleted;
	}
	public void setLanguage_locale(String language_locale) {
		this.language_locale = language_locale;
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
	public void setTmpl_evds_id(int tmpl_evds_id) {
		this.tmpl_evds_id = tmpl_evds_id;
	}
	public void setTmpl_type_id(int tmpl_type_id) {
		this.tmpl_type_id = tmpl_type_id;
	}

}
