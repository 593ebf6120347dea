/*
 * Holds one group record, its id, name, order, icon name, deleted marker and last-modified user
 * and time, as plain fields with a getter and setter each and no logic. Unset Strings are null and
 * ints 0.
 */
package com.fenleno.onetouchmore.model;

public class C_GOUP_GOUP {
    private int group_id;
    private String group_name;
    private int group_order;
    private String icon_name;
    /**
     * is_deleted is a String, not a boolean, and any value is accepted.
     */
    private String is_deleted;
    private String lm_time;
    private String lm_user;

    public int getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getGroup_order() {
        return group_order;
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

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setGroup_order(int group_order) {
        this.group_order = group_order;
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
}
