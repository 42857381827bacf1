package app.addon.platform;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

public class AddonInfo implements Parcelable {
    public ComponentName component;
    public int priority;
    public int flags;
    public String label;
    public boolean enabled;
    public boolean visible;

    public AddonInfo() {}

    private AddonInfo(Parcel parcel) {
        // Fields are read in exactly the order writeToParcel writes them. Adding a field means
        // changing both methods in step.
        this.component = ComponentName.readFromParcel(parcel);
        this.priority = parcel.readInt();
        this.flags = parcel.readInt();
        this.label = parcel.readString();
        // Booleans travel as ints, and any nonzero value reads as true.
        this.enabled = parcel.readInt() != 0;
        this.visible = parcel.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null component is written as a null marker, and readFromParcel turns it back into
        // null.
        ComponentName.writeToParcel(this.component, parcel);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.flags);
        parcel.writeString(this.label);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeInt(this.visible ? 1 : 0);
    }

    public static final Parcelable.Creator<AddonInfo> CREATOR = new Parcelable.Creator<AddonInfo>() {
        @Override
        public AddonInfo createFromParcel(Parcel parcel) {
            return new AddonInfo(parcel);
        }

        @Override
        public AddonInfo[] newArray(int size) {
            return new AddonInfo[size];
        }
    };
}
