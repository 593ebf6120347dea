/*
 * Packs an event id and an event project name into a Parcel so they can be handed between
 * components. The int is written before the String, and the Parcel constructor, which CREATOR
 * calls, reads them back in that order.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class C_1010_DragEventToGroup_Info implements Parcelable {
	public int event_id;
	public String event_project_name;
	
	public static final Creator<C_1010_DragEventToGroup_Info> CREATOR = new Creator<C_1010_DragEventToGroup_Info>() {  
	    
        @Override  
        public C_1010_DragEventToGroup_Info createFromParcel(Parcel source) {  
            return new C_1010_DragEventToGroup_Info(source);  
        }  
  
        @Override  
        public C_1010_DragEventToGroup_Info[] newArray(int size) {  
            return new C_1010_DragEventToGroup_Info[size];  
        }  
    };
	
    public C_1010_DragEventToGroup_Info(int event_id,String event_project_name) {
        this.event_id = event_id; 
        this.event_project_name = event_project_name;
    }
    
    public C_1010_DragEventToGroup_Info(){
    	
    }
    
	public C_1010_DragEventToGroup_Info(Parcel in) { 
		this.event_id = in.readInt();
		// A null name written with writeString comes back as null, so receivers still need to
		// check it.
		this.event_project_name = in.readString();
    }
	
 	@Override
 	public int describeContents() {
 		return 0;
 	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.event_id);
		dest.writeString(this.event_project_name);
	}
}
