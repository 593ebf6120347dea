/*
 * Sends a list of contacts together with an event id and an is_sendmes_now int in one Parcel.
 * writeToParcel writes the typed list first and then the two ints. The Parcel constructor reads
 * the list through C_1010_Contacts_Info.CREATOR before reading the ints. The count that
 * writeTypedList puts at the front of the list tells the reader where the list ends and the ints
 * begin.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class C_1010_NewEventPersonList_Info implements Parcelable {
	public ArrayList<C_1010_Contacts_Info> list;
	public int event_id;
	public int is_sendmes_now;
	
	public static final Creator<C_1010_NewEventPersonList_Info> CREATOR = new Creator<C_1010_NewEventPersonList_Info>() {  
		  
        @Override  
        public C_1010_NewEventPersonList_Info createFromParcel(Parcel source) {  
            return new C_1010_NewEventPersonList_Info(source);  
        }  
  
        @Override  
        public C_1010_NewEventPersonList_Info[] newArray(int size) {  
            return new C_1010_NewEventPersonList_Info[size];  
        }  
    };
    
    public C_1010_NewEventPersonList_Info(ArrayList<C_1010_Contacts_Info> list,int event_id,int is_sendmes_now) {
        this.list = list;  
        this.event_id = event_id;
        this.is_sendmes_now = is_sendmes_now;
    }
    
    public C_1010_NewEventPersonList_Info(){
    	
    }
    
    public C_1010_NewEventPersonList_Info(Parcel in) { 
    	// Starting from a new empty list gives readTypedList a list to fill, and it leaves the
    	// field non-null even when the sender's list was empty.
    	this.list = new ArrayList<C_1010_Contacts_Info>();
    	in.readTypedList(list, C_1010_Contacts_Info.CREATOR);
    	this.event_id = in.readInt();
    	this.is_sendmes_now = in.readInt();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.list);
		dest.writeInt(this.event_id);
		dest.writeInt(this.is_sendmes_now);
	} 

}
