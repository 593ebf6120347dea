/*
 * Carries one event record across Android Parcels as eight fields: two ints around six strings.
 * writeToParcel writes the fields in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two sequences must stay aligned or values
 * land in the wrong fields.
 */
package com.fenleno.onetouchmore.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class C_1010_NewEvent_Info implements Parcelable {

    public int event_id;
    public String event_description;
    public String action_type;
    public String message_content;
    public String event_project_name;
    public String remind_time;
    public String icon_name;
    public int is_sendmes_now;

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays when unparcelling.
     */
    public static final Parcelable.Creator<C_1010_NewEvent_Info> CREATOR = new Parcelable.Creator<C_1010_NewEvent_Info>() {

        @Override
        public C_1010_NewEvent_Info createFromParcel(Parcel source) {
            return new C_1010_NewEvent_Info(source);
        }

        @Override
        public C_1010_NewEvent_Info[] newArray(int size) {
            return new C_1010_NewEvent_Info[size];
        }
    };

    public C_1010_NewEvent_Info(){
        super();
    }
    public C_1010_NewEvent_Info(int event_id,String event_description,String action_type,String message_content,String event_project_name,String remind_time,String icon_name,int is_sendmes_now) {
        super();
        this.event_id = event_id;
        this.event_description = event_description;
        this.action_type = action_type;
        this.message_content = message_content;
        this.event_project_name = event_project_name;
        this.remind_time = remind_time;
        this.icon_name = icon_name;
        this.is_sendmes_now = is_sendmes_now;
    }

    /**
     * The reads mirror writeToParcel exactly: int, six strings, then int. Any field added must go
     * at the same position in both methods.
     */
    public C_1010_NewEvent_Info(Parcel in){
        event_id = in.readInt();
        event_description = in.readString();
        action_type = in.readString();
        message_content = in.readString();
        event_project_name= in.readString();
        remind_time = in.readString();
        icon_name = in.readString();
        is_sendmes_now = in.readInt();
    }

    @Override
    public int describeContents() {

        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(event_id);
        dest.writeString(event_description);
        dest.writeString(action_type);
        dest.writeString(message_content);
        dest.writeString(event_project_name);
        dest.writeString(remind_time);
        dest.writeString(icon_name);
        dest.writeInt(is_sendmes_now);
    }

}
