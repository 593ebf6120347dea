/*
 * Wraps a list of C_1010_Contacts_Info so the whole list can travel in one Parcel, for example as
 * an Intent extra. writeToParcel hands the list to Parcel.writeTypedList. The Parcel constructor
 * rebuilds it element by element through C_1010_Contacts_Info.CREATOR.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class C_1010_ContactsList_Info implements Parcelable{
	public ArrayList<C_1010_Contacts_Info> list;
	
	public static final Creator<C_1010_ContactsList_Info> CREATOR = new Creator<C_1010_ContactsList_Info>() {  
		  
        @Override  
        public C_1010_ContactsList_Info createFromParcel(Parcel source) {  
            return new C_1010_ContactsList_Info(source);  
        }  
  
        @Override  
        public C_1010_ContactsList_Info[] newArray(int size) {  
            return new C_1010_ContactsList_Info[size];  
        }  
    };

    public C_1010_ContactsList_Info(ArrayList<C_1010_Contacts_Info> list) {
        this.list = list;  
    }
    
    public C_1010_ContactsList_Info(){
    	
    }
    
    public C_1010_ContactsList_Info(Parcel in) { 
    	// A fresh list is created first because readTypedList fills a list the caller supplies. As
    	// a result the field is never null after unparceling.
    	this.list = new ArrayList<C_1010_Contacts_Info>();
    	in.readTypedList(list, C_1010_Contacts_Info.CREATOR);
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.list);
	} 

}
