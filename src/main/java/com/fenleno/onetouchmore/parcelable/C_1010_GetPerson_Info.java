/*
 * Packs an event id and an is_sendmes_now value into a Parcel as two ints. is_sendmes_now is an
 * int, not a boolean, so callers must agree among themselves on what its values mean. The Parcel
 * constructor reads both ints back in the order writeToParcel wrote them.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class C_1010_GetPerson_Info implements Parcelable {
	public int event_id;
	public int is_sendmes_now;
	
	public static final Creator<C_1010_GetPerson_Info> CREATOR = new Creator<C_1010_GetPerson_Info>() {  
	    
        @Override  
        public C_1010_GetPerson_Info createFromParcel(Parcel source) {  
            return new C_1010_GetPerson_Info(source);  
        }  
  
        @Override  
        public C_1010_GetPerson_Info[] newArray(int size) {  
            return new C_1010_GetPerson_Info[size];  
        }  
    };
	
    public C_1010_GetPerson_Info(int event_id,int is_sendmes_now) {
        this.event_id = event_id;
        this.is_sendmes_now = is_sendmes_now;
    }
    
    public C_1010_GetPerson_Info(){
    	
    }
    
	public C_1010_GetPerson_Info(Parcel in) { 
		// Both reads are ints, so reading them in the wrong order would exchange the values
		// without any error.
		this.event_id = in.readInt();
        this.is_sendmes_now = in.readInt();
    }
	
 	@Override
 	public int describeContents() {
 		return 0;
 	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.event_id);
		dest.writeInt(this.is_sendmes_now);
	}
}
