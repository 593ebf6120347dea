/*
 * Bundles a phone number, a received SMS text, a reply message and a person name into a
 * Parcelable. All four fields are Strings, written and read in the order number, received text,
 * reply, name. Because they share one type, a misordered read would silently shift values from one
 * field to another.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class C_1010_GetSmsCall_Info implements Parcelable{
	public String phone_num;
    public String get_sms;
    public String reply_mes;
    public String person_name;
    
    public static final Creator<C_1010_GetSmsCall_Info> CREATOR = new Creator<C_1010_GetSmsCall_Info>() {  
		  
        @Override  
        public C_1010_GetSmsCall_Info createFromParcel(Parcel source) {  
            return new C_1010_GetSmsCall_Info(source);  
        }  
  
        @Override  
        public C_1010_GetSmsCall_Info[] newArray(int size) {  
            return new C_1010_GetSmsCall_Info[size];  
        }  
    };
    
    public C_1010_GetSmsCall_Info(String phone_num,String get_sms,String reply_mes,String person_name){
    	this.phone_num = phone_num;
    	this.get_sms = get_sms;
    	this.reply_mes = reply_mes;
    	this.person_name = person_name;
    }
    
    public C_1010_GetSmsCall_Info(){
    	
    }
    
    public C_1010_GetSmsCall_Info(Parcel in) {  
        // Null Strings survive the round trip as null, so an unset reply stays unset on the
        // receiving side.
        this.phone_num = in.readString();  
        this.get_sms = in.readString(); 
        this.reply_mes = in.readString();
        this.person_name = in.readString();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.phone_num);
		dest.writeString(this.get_sms);
		dest.writeString(this.reply_mes);
		dest.writeString(this.person_name);
	} 
    
}
