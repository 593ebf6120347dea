/*
 * Carries what is needed to send or resend one message for an event as a Parcelable: the event id,
 * recipient name and number, send id, message text, a send count and a screen width. Alongside
 * these sit shared String constants used as Intent extra keys and action names for the resend and
 * recall timers and for SMS sent and delivered notifications. Only the seven instance fields
 * travel in the Parcel; the static constants do not.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class C_1010_Eventdata implements Parcelable{
	public int event_id;
	public String person_name;
	public String person_number;
	public String send_id;
	public String message_content;
	public int send_count;
	public int screen_width;

	/** Intent extra keys */
	public static final String RESEND_RAW_DATA = "intent.extra.resend_raw";
	public static final String FIRST_DELIVERED_RAW_DATA = "intent.extra.firstdelivered_raw";
	public static final String FIRST_RESEND_RAW_DATA = "intent.extra.firstresend_raw";
	public static final String DELIVERED_RAW_DATA = "intent.extra.delivered_raw";
	public static final String RESEND_RAW_DATA_TIMER = "intent.extra.resend_raw_timer";
	public static final String RECALL_RAW_DATA_TIMER = "intent.extra.recall_raw_timer";

	/** Timer actions */
	public static final String RESEND_ACTION_TIMER = "com.fenleno.onetouchmore.RESEND.timer";
	/**
	 * Intent actions and extra keys are matched as exact strings. Senders and receivers should
	 * therefore both refer to these constants rather than to copies of their values.
	 */
	public static final String RECALL_ACTION_TIMER = "com.fenleno.onetouchmore.RECAll.timer";

	/** SMS sent / delivered actions */
    public static final String SENT = "com.fenleno.onetouchmore.SMS_SENT";
    public static final String DELIVERED = "com.fenleno.onetouchmore.SMS_DELIVERED";

    /**
     * These two values differ from SENT and DELIVERED above, so they name separate actions or
     * keys, and a receiver registered for one will not match the other.
     */
    public static final String SENT_N = "SMS_SENT_N";
    public static final String DELIVERED_N = "SMS_DELIVERED_N";
	
	public static final Creator<C_1010_Eventdata> CREATOR = new Creator<C_1010_Eventdata>() {  
	    
        @Override  
        public C_1010_Eventdata createFromParcel(Parcel source) {  
            return new C_1010_Eventdata(source);  
        }  
  
        @Override  
        public C_1010_Eventdata[] newArray(int size) {  
            return new C_1010_Eventdata[size];  
        }  
    };
	
    public C_1010_Eventdata(int event_id,String person_name,String person_number,String send_id,String message_content,int send_count,int screen_width) {
        this.event_id = event_id;
        this.person_name = person_name;
        this.person_number = person_number;
        this.send_id = send_id;
        this.message_content = message_content;
        this.send_count = send_count;
        this.screen_width = screen_width;
    }
    
    public C_1010_Eventdata(){
    	
    }
    
	public C_1010_Eventdata(Parcel in) { 
		// The read order is one int, four Strings, then two ints, the same as in writeToParcel.
		// send_count and screen_width are both ints, so swapping them would go unnoticed.
		this.event_id = in.readInt();
        this.person_name = in.readString(); 
        this.person_number = in.readString();
        this.send_id = in.readString();
        this.message_content = in.readString(); 
        this.send_count = in.readInt();
        this.screen_width = in.readInt();
    }
	
 	@Override
 	public int describeContents() {
 		return 0;
 	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.event_id);
		dest.writeString(this.person_name);
		dest.writeString(this.person_number);
		dest.writeString(this.send_id);
		dest.writeString(this.message_content);
		dest.writeInt(this.send_count);
		dest.writeInt(this.screen_width);
	}
}
