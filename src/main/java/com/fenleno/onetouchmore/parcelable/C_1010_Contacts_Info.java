/*
 * Pairs a person's name with a phone number and makes the pair Parcelable. It can be sent on its
 * own or inside the typed lists of C_1010_ContactsList_Info and C_1010_NewEventPersonList_Info.
 * Serialization writes the name and then the number, and the Parcel constructor reads them back in
 * that same order.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class C_1010_Contacts_Info implements Parcelable{
	
	public String person_name;
    public String phone_num;
    
    public static final Creator<C_1010_Contacts_Info> CREATOR = new Creator<C_1010_Contacts_Info>() {  
		  
        @Override  
        public C_1010_Contacts_Info createFromParcel(Parcel source) {  
            return new C_1010_Contacts_Info(source);  
        }  
  
        @Override  
        public C_1010_Contacts_Info[] newArray(int size) {  
            return new C_1010_Contacts_Info[size];  
        }  
    };
    
    public C_1010_Contacts_Info(String person_name, String phone_num) {
    	this.person_name = person_name;
        this.phone_num = phone_num;
    }
    
    public C_1010_Contacts_Info(){
    	
    }
    
    public C_1010_Contacts_Info(Parcel in) {  
        // The reads must mirror writeToParcel. Swapping these two lines would swap name and number
        // on the receiving side without raising any error.
        this.person_name = in.readString();  
        this.phone_num = in.readString(); 
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.person_name);
		dest.writeString(this.phone_num);
	}

	public String getPerson_name() {
		return person_name;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

}
