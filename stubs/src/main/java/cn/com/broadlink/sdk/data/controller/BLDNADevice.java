/* Stand-in for the Broadlink device SDK's device record (cn.com.broadlink.sdk, not served by any registry). */
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class BLDNADevice implements Parcelable {
    private String did;
    private String mac;
    private String pid;
    private String name;

    public BLDNADevice() {
    }

    public BLDNADevice(String did, String mac, String pid, String name) {
        this.did = did;
        this.mac = mac;
        this.pid = pid;
        this.name = name;
    }

    protected BLDNADevice(Parcel in) {
        did = in.readString();
        mac = in.readString();
        pid = in.readString();
        name = in.readString();
    }

    public String getDid() {
        return did;
    }

    public String getMac() {
        return mac;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(mac);
        dest.writeString(pid);
        dest.writeString(name);
    }

    public static final Creator<BLDNADevice> CREATOR = new Creator<BLDNADevice>() {
        @Override
        public BLDNADevice createFromParcel(Parcel in) {
            return new BLDNADevice(in);
        }

        @Override
        public BLDNADevice[] newArray(int size) {
            return new BLDNADevice[size];
        }
    };
}
