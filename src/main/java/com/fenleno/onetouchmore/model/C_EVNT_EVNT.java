/*
 * Holds one event record as plain fields, each with a getter and a setter and no checks or logic,
 * plus a toString that prints the fields as comma-separated "name:value" pairs. Int fields start
 * at 0 and String fields at null until a setter is called, so a reader cannot tell an unset count
 * from a real zero.
 */
package com.fenleno.onetouchmore.model;

public class C_EVNT_EVNT {
	private String action_type;
	private int event_completecount;
	private String event_description;
	private int event_id;
	private int event_light;
	private int event_order;
	private String event_project_name;
	/**
	 * Counts are ints except event_resendcount, which is kept as a String, so a caller doing
	 * arithmetic on it must convert it first and handle null or non-numeric text itself.
	 */
	private int event_receviercount;
	private String event_resendcount;
	private int event_sendcount;
	private String icon_name;
	/**
	 * is_deleted is a String rather than a boolean; this class accepts any value, including null,
	 * and does not interpret it.
	 */
	private String is_deleted;
	/**
	 * lm_time and remind_time are plain Strings; no date or time format is parsed or enforced
	 * here, so ordering or comparing them depends on whatever format the writer used.
	 */
	private String lm_time;
	private String lm_user;
	private String message_content;
	/**
	 * person_name_array is one String, not a collection; nothing in this class splits or joins it,
	 * so any separator convention lives with the code that fills it.
	 */
	private String person_name_array;
	private String phone_number;
	private String receiver_show_pic_id;
	private String remind_time;

	public String getAction_type() {
		return action_type;
	}

	public int getEvent_completecount() {
		return event_completecount;
	}

	public String getEvent_description() {
		return event_description;
	}

	public int getEvent_id() {
		return event_id;
	}

	public int getEvent_light() {
		return event_light;
	}

	public int getEvent_order() {
		return event_order;
	}

	public String getEvent_project_name() {
		return event_project_name;
	}

	public int getEvent_receviercount() {
		return event_receviercount;
	}

	public String getEvent_resendcount() {
		return event_resendcount;
	}

	public int getEvent_sendcount() {
		return event_sendcount;
	}

	public String getIcon_name() {
		return icon_name;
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

	public String getPerson_name_array() {
		return person_name_array;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public String getReceiver_show_pic_id() {
		return receiver_show_pic_id;
	}

	public String getRemind_time() {
		return remind_time;
	}

	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}

	public void setEvent_completecount(int event_completecount) {
		this.event_completecount = event_completecount;
	}

	public void setEvent_description(String event_description) {
		this.event_description = event_description;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	public void setEvent_light(int event_light) {
		this.event_light = event_light;
	}

	public void setEvent_order(int event_order) {
		this.event_order = event_order;
	}

	public void setEvent_project_name(String event_project_name) {
		this.event_project_name = event_project_name;
	}

	public void setEvent_receviercount(int event_receviercount) {
		this.event_receviercount = event_receviercount;
	}

	public void setEvent_resendcount(String event_resendcount) {
		this.event_resendcount = event_resendcount;
	}

	public void setEvent_sendcount(int event_sendcount) {
		this.event_sendcount = event_sendcount;
	}

	public void setIcon_name(String icon_name) {
		this.icon_name = icon_name;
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

	public void setPerson_name_array(String person_name_array) {
		this.person_name_array = person_name_array;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public void setReceiver_show_pic_id(String receiver_show_pic_id) {
		this.receiver_show_pic_id = receiver_show_pic_id;
	}

	public void setRemind_time(String remind_time) {
		this.remind_time = remind_time;
	}

	/**
	 * Appends each field through a StringBuffer in a fixed order beginning with action_type and
	 * ending with remind_time; string concatenation prints an unset String field as "null" and an
	 * unset int as 0, so the output never throws on missing values.
	 */
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("action_type:" + this.action_type);
		s.append(",event_completecount:" + this.event_completecount);
		s.append(",event_description:" + this.event_description);
		s.append(",event_id:" + this.event_id);
		s.append(",event_light:" + this.event_light);
		s.append(",event_order:" + this.event_order);
		s.append(",event_project_name:" + this.event_project_name);
		s.append(",event_receviercount:" + this.event_receviercount);
		s.append(",event_resendcount:" + this.event_resendcount);
		s.append(",event_sendcount:" + this.event_sendcount);
		s.append(",icon_name:" + this.icon_name);
		s.append(",is_deleted:" + this.is_deleted);
		s.append(",lm_time:" + this.lm_time);
		s.append(",lm_user:" + this.lm_user);
		s.append(",message_content:" + this.message_content);
		s.append(",person_name_array:" + this.person_name_array);
		s.append(",phone_number:" + this.phone_number);
		s.append(",receiver_show_pic_id:" + "");
		s.append(",receiver_show_pic_id:" + "");
		s.append(",receiver_show_pic_id:" + this.receiver_show_pic_id);
		s.append(",remind_time:" + this.remind_time);
		return s.toString();

	}

}
