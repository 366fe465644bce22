/*
 * Stand-in for the conference media engine's (OWT) IPC settings, which no registry serves: debug
 * checks, logging of serialisation and the check that interface types are declared. Parcelable,
 * as the client hands it to the remote service in the binding intent.
 */
package owt.base.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class Configuration implements Parcelable {
    public boolean debug;
    public boolean printSerializeLog;
    public boolean checkMultiType;

    public Configuration() {
    }

    protected Configuration(Parcel in) {
        debug = in.readInt() != 0;
        printSerializeLog = in.readInt() != 0;
        checkMultiType = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(debug ? 1 : 0);
        dest.writeInt(printSerializeLog ? 1 : 0);
        dest.writeInt(checkMultiType ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            return new Configuration(in);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
}
