/*
 * Carries a group rename, as an old name and a new name, in one Parcelable. The constructor maps
 * old_group_name to oldgroup_name and new_group_name to newgroup_name. Both are written and read
 * as Strings in old-then-new order.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class C_1010_EditGroupName_Info implements Parcelable {
	public String oldgroup_name;
	public String newgroup_name;
	
	public static final Creator<C_1010_EditGroupName_Info> CREATOR = new Creator<C_1010_EditGroupName_Info>() {  
		  
        @Override  
        public C_1010_EditGroupName_Info createFromParcel(Parcel source) {  
            return new C_1010_EditGroupName_Info(source);  
        }  
  
        @Override  
        public C_1010_EditGroupName_Info[] newArray(int size) {  
            return new C_1010_EditGroupName_Info[size];  
        }  
    };
    
    public C_1010_EditGroupName_Info(String old_group_name,String new_group_name) {
        this.oldgroup_name = old_group_name;
        this.newgroup_name = new_group_name;
    }
    
    public C_1010_EditGroupName_Info(){
    	
    }
    
	public C_1010_EditGroupName_Info(Parcel in) { 
		// Order matters here: reading the new name before the old one would turn a rename of A to
		// B into a rename of B to A.
		this.oldgroup_name = in.readString();
		this.newgroup_name = in.readString();
    }
	
 	@Override
 	public int describeContents() {
 		return 0;
 	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.oldgroup_name);
		dest.writeString(this.newgroup_name);
	}

}
