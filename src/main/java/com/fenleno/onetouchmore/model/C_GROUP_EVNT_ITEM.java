/*
 * Holds one entry for a combined list of groups and events: it carries group_name alongside event
 * fields such as action type, description, message, recipients and remind time. Each field has a
 * plain getter and setter with no validation; Strings stay null and ints 0 until set.
 */
package com.fenleno.onetouchmore.model;

public class C_GROUP_EVNT_ITEM {
    private String action_type;
    private String event_description;
    private int event_light;
    private int event_order;
    private String group_name;
    /**
     * This class stores an icon path, while the group and event records store an icon name;
     * nothing here converts one into the other.
     */
    private String icon_path;
    private int id;
    /**
     * item_type is a bare int; no values for it are defined in this class, so the code that builds
     * these entries decides what each number selects.
     */
    private int item_type;
    private String lm_time;
    private String message_content;
    /**
     * person_name_array and phone_number are single Strings; this class neither splits nor joins
     * them.
     */
    private String person_name_array;
    private String phone_number;
    private String remind_time;

    public String getAction_type() {
        return action_type;
    }

    public String getEvent_description() {
        return event_description;
    }

    public int getEvent_light() {
        return event_light;
    }

    public int getEvent_order() {
        return event_order;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public int getId() {
        return id;
    }

    public int getItem_type() {
        return item_type;
    }

    public String getLm_time() {
        return lm_time;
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

    public String getRemind_time() {
        return remind_time;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setEvent_description(String event_description) {
        this.event_description = event_description;
    }

    public void setEvent_light(int event_light) {
        this.event_light = event_light;
    }

    public void setEvent_order(int event_order) {
        this.event_order = event_order;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public void setLm_time(String lm_time) {
        this.lm_time = lm_time;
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

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }
}
