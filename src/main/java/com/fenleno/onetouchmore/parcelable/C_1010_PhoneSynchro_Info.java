/*
 * Moves phone_name, phone_ip and synchro_num, all strings, through an Android Parcel.
 * writeToParcel and the Parcel constructor handle them in the same three-string order.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class C_1010_PhoneSynchro_Info implements Parcelable {

    /**
     * Looked up by Android under the exact name CREATOR to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<C_1010_PhoneSynchro_Info> CREATOR = new Parcelable.Creator<C_1010_PhoneSynchro_Info>() {
        @Override
        public C_1010_PhoneSynchro_Info createFromParcel(Parcel source) {
            return new C_1010_PhoneSynchro_Info(source);
        }

        @Override
        public C_1010_PhoneSynchro_Info[] newArray(int size) {
            return new C_1010_PhoneSynchro_Info[size];
        }
    };
    public String phone_name;
    public String phone_ip;
    public String synchro_num;

    public C_1010_PhoneSynchro_Info() {
        super();
    }

    /**
     * The read order must match the writes at writeToParcel. A null string written by writeString
     * comes back as null here.
     */
    public C_1010_PhoneSynchro_Info(Parcel in) {
        phone_name = in.readString();
        phone_ip = in.readString();
        synchro_num = in.readString();
    }

    /**
     *
     * @param phone_name
     * @param phone_ip
     * @param synchro_num
     */
    public C_1010_PhoneSynchro_Info(String phone_name,String phone_ip, String synchro_num) {
        super();
        this.phone_name = phone_name;
        this.phone_ip = phone_ip;
        this.synchro_num = synchro_num;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(phone_name);
        dest.writeString(phone_ip);
        dest.writeString(synchro_num);
    }
}
