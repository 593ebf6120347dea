/*
 * Holds one history entry: image path, message, receiver name, send id, time, an int light value
 * and two flags, with plain accessors and no logic.
 */
package com.fenleno.onetouchmore.model;

public class C_HISTORY_ITEM {
	private String image_path;
	private boolean isSend;
	private boolean isSms;
	private int light;
	private String mes;
	private String receiver_name;
	private String send_id;
	private String time;

	public String getImage_path() {
		return image_path;
	}

	public int getLight() {
		return light;
	}

	public String getMes() {
		return mes;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public String getSend_id() {
		return send_id;
	}

	public String getTime() {
		return time;
	}

	/**
	 * The boolean fields follow the JavaBean pattern: read through isSend and isSms, written
	 * through setSend and setSms.
	 */
	public boolean isSend() {
		return isSend;
	}

	public boolean isSms() {
		return isSms;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public void setLight(int light) {
		this.light = light;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}

	public void setSms(boolean isSms) {
		this.isSms = isSms;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
