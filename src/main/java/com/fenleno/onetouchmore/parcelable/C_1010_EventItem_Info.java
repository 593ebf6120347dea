/*
 * Bundles one event item into a Parcelable: its id, SMS text, person name and phone number.
 * writeToParcel writes the int first and then the three Strings, and the Parcel constructor reads
 * them in exactly that order. Any added field must therefore go at the same position on both
 * sides.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class C_1010_EventItem_Info implements Parcelable {
	public int event_id;
	public String sms_msg;
	public String person_name;
	public String phone_num;
	
	public static final Creator<C_1010_EventItem_Info> CREATOR = new Creator<C_1010_EventItem_Info>() {  
	    
        @Override  
        public C_1010_EventItem_Info createFromParcel(Parcel source) {  
            return new C_1010_EventItem_Info(source);  
        }  
  
        @Override  
        public C_1010_EventItem_Info[] newArray(int size) {  
            return new C_1010_EventItem_Info[size];  
        }  
    };
	
    public C_1010_EventItem_Info(int event_id,String sms_msg, String person_name, String phone_num){
        this.event_id = event_id; 
        this.sms_msg = sms_msg;
    	this.person_name = person_name;
        this.phone_num = phone_num;
    }
    
    public C_1010_EventItem_Info(){
    	
    }
    
	public C_1010_EventItem_Info(Parcel in) { 
		// The read sequence is int, message, name, number. Because the last three are all Strings,
		// reading them in the wrong order would not fail; it would only mix up their contents.
		this.event_id = in.readInt();
		this.sms_msg = in.readString(); 
        this.person_name = in.readString();  
        this.phone_num = in.readString(); 
    }
	
 	@Override
 	public int describeContents() {
 		return 0;
 	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.event_id);
		dest.writeString(this.sms_msg);
		dest.writeString(this.person_name);
		dest.writeString(this.phone_num);
	}
}
