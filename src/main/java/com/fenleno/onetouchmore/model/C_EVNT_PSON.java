/*
 * Holds one person attached to an event: contact and name parts, a phone number, and int ids, each
 * with a plain getter and setter, plus a toString. No field is validated; Strings stay null and
 * ints 0 until set.
 */
package com.fenleno.onetouchmore.model;

public class C_EVNT_PSON {
    private String contact_id;
    private int event_id;
    private String first_name;
    private String is_deleted;
    private String last_name;
    private String lm_time;
    private String lm_user;
    private String middle_name;
    private String name_prefix;
    private String name_suffix;
    private int person_light;
    /**
     * The add-person fragment fills only person_name and phone_number from the selected row,
     * copies person_name into last_name, and sets prefix, first, middle and suffix to empty
     * strings; contact_id, uuid, event_id and person_light keep their defaults there.
     */
    private String person_name;
    private String phone_number;
    private int uuid;

    public String getContact_id() {
        return contact_id;
    }

    public int getEvent_id() {
        return event_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getLm_time() {
        return lm_time;
    }

    public String getLm_user() {
        return lm_user;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public String getName_prefix() {
        return name_prefix;
    }

    public String getName_suffix() {
        return name_suffix;
    }

    public int getPerson_light() {
        return person_light;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public int getUuid() {
        return uuid;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setLm_time(String lm_time) {
        this.lm_time = lm_time;
    }

    public void setLm_user(String lm_user) {
        this.lm_user = lm_user;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public void setName_prefix(String name_prefix) {
        this.name_prefix = name_prefix;
    }

    public void setName_suffix(String name_suffix) {
        this.name_suffix = name_suffix;
    }

    public void setPerson_light(int person_light) {
        this.person_light = person_light;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    /**
     * Prints the fields as "name:value" pairs in a fixed order starting with uuid and event_id;
     * unset Strings appear as "null" through string concatenation.
     */
    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("uuid:" + this.uuid);
        s.append(",event_id:" + this.event_id);
        s.append(",person_name:" + this.person_name);
        s.append(",contact_id:" + this.contact_id);
        s.append(",name_prefix:" + this.name_prefix);
        s.append(",first_name:" + this.first_name);
        s.append(",middle_name:" + this.middle_name);
        s.append(",last_name:" + this.last_name);
        s.append(",name_suffix:" + this.name_suffix);
        s.append(",phone_number:" + this.phone_number);
        s.append(",person_light:" + this.person_light);
        s.append(",is_deleted:" + this.is_deleted);
        s.append(",lm_user:" + this.lm_user);
        s.append(",lm_time:" + this.lm_time);
        return s.toString();
    }

}
