/*
 * Packs an event id and a list size as two ints into a Parcel so they can be handed between
 * components. writeToParcel writes event_id and then list_size, and the Parcel constructor reads
 * them in the same order. CREATOR is the hook Android uses to call that constructor.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class C_1010_DragEventFromGroup_Info implements Parcelable {
	public int event_id;
	public int list_size;
	
	public static final Creator<C_1010_DragEventFromGroup_Info> CREATOR = new Creator<C_1010_DragEventFromGroup_Info>() {  
	    
        @Override  
        public C_1010_DragEventFromGroup_Info createFromParcel(Parcel source) {  
            return new C_1010_DragEventFromGroup_Info(source);  
        }  
  
        @Override  
        public C_1010_DragEventFromGroup_Info[] newArray(int size) {  
            return new C_1010_DragEventFromGroup_Info[size];  
        }  
    };
	
    public C_1010_DragEventFromGroup_Info(int event_id,int list_size) {
        this.event_id = event_id; 
        this.list_size = list_size;
    }
    
    public C_1010_DragEventFromGroup_Info(){
    	
    }
    
	public C_1010_DragEventFromGroup_Info(Parcel in) { 
		// Both fields are ints, so a mismatch in read order would not fail. It would silently
		// exchange the values: for example, (7, 3) would arrive as (3, 7).
		this.event_id = in.readInt();
		this.list_size = in.readInt();
    }
	
 	@Override
 	public int describeContents() {
 		return 0;
 	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.event_id);
		dest.writeInt(this.list_size);
	}
}
