package data.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelRecord implements Parcelable {

    public Long id;

    public String name;
    public String url;
    public Integer type;

    public String logo;

    public ChannelRecord(long id,String name, String url, Integer type, String logo) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.type = type;
        this.logo = logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order, and the Parcel constructor must read them back in the
        // same order. id is unboxed here, so it must not be null; type may be null (no icon).
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeValue(this.type);
        dest.writeString(this.logo);
    }

    public ChannelRecord(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.url = in.readString();
        // type is read back as written, null included.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.logo = in.readString();
    }

    public static final Parcelable.Creator<ChannelRecord> CREATOR = new Parcelable.Creator<ChannelRecord>() {
        @Override
        public ChannelRecord createFromParcel(Parcel source) {
            return new ChannelRecord(source);
        }

        @Override
        public ChannelRecord[] newArray(int size) {
            return new ChannelRecord[size];
        }
    };
}
