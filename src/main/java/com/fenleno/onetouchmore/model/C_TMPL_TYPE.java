/*
 * Carries one template-type row: its description, locale, a multi-language reference id, deletable
 * and deleted markers, and last-modified time and user. The row is keyed by tmpl_type_id.
 * C_TMPL_EVDS holds the same int id, which is how its rows point back to a type. Fields are set
 * and read directly with no validation.
 */
package com.fenleno.onetouchmore.model;

public class C_TMPL_TYPE {
	/**
	 * Both markers here are Strings rather than booleans. They start as null and hold whatever
	 * text the caller stores.
	 */
	private String can_delete;
	private String is_deleted;
	private String language_locale;
	
	private String lm_time;
	private String lm_user;
	private String multi_language_ref_id;
	
	private int tmpl_type_id;
	private String type_description;
	public String getCan_delete() {
		return can_delete;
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
	public String getMulti_language_ref_id() {
		return multi_language_ref_id;
	}
	public int getTmpl_type_id() {
		return tmpl_type_id;
	}
	public String getType_description() {
		return type_description;
	}
	public void setCan_delete(String can_delete) {
		this.can_delete = can_delete;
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
	public void setMulti_language_ref_id(String multi_language_ref_id) {
		this.multi_language_ref_id = multi_language_ref_id;
	}
	public void setTmpl_type_id(int tmpl_type_id) {
		this.tmpl_type_id = tmpl_type_id;
	}
	public void setType_description(String type_description) {
		this.type_description = type_description;
	}


}
