/* Stand-in for the Broadlink device SDK's standard data block (cn.com.broadlink.sdk, not served by any registry):
 * a list of parameter names and, for each, a list of values. */
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BLStdData implements Parcelable {
    private ArrayList<String> params = new ArrayList<String>();
    private ArrayList<ArrayList<Value>> vals = new ArrayList<ArrayList<Value>>();

    public BLStdData() {
    }

    protected BLStdData(Parcel in) {
        in.readStringList(params);
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            ArrayList<Value> list = new ArrayList<Value>();
            in.readTypedList(list, Value.CREATOR);
            vals.add(list);
        }
    }

    public ArrayList<String> getParams() {
        return params;
    }

    public void setParams(ArrayList<String> params) {
        this.params = params;
    }

    public ArrayList<ArrayList<Value>> getVals() {
        return vals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(params);
        dest.writeInt(vals.size());
        for (ArrayList<Value> list : vals) {
            dest.writeTypedList(list);
        }
    }

    public static final Creator<BLStdData> CREATOR = new Creator<BLStdData>() {
        @Override
        public BLStdData createFromParcel(Parcel in) {
            return new BLStdData(in);
        }

        @Override
        public BLStdData[] newArray(int size) {
            return new BLStdData[size];
        }
    };

    /** One value of a parameter: an Integer (e.g. pwr) or a String (e.g. a task). */
    public static class Value implements Parcelable {
        private Object val;

        public Value() {
        }

        public Value(Object val) {
            this.val = val;
        }

        protected Value(Parcel in) {
            val = in.readValue(Value.class.getClassLoader());
        }

        public Object getVal() {
            return val;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(val);
        }

        public static final Creator<Value> CREATOR = new Creator<Value>() {
            @Override
            public Value createFromParcel(Parcel in) {
                return new Value(in);
            }

            @Override
            public Value[] newArray(int size) {
                return new Value[size];
            }
        };
    }
}
