/*
 * Parcelable pair of an integer result code and an Intent that may be null. writeToParcel writes
 * the code, then a 1 or 0 presence flag, then the intent only when it is present. CREATOR is an
 * ActivityCallback2 built with 11. toString turns -1 and 0 into their Activity constant names.
 */
package activityresult;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ActivityCallback2;

public final class ActivityResult implements Parcelable {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ActivityCallback2(11);
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int i, Intent data) {
        this.resultCode = i;
        this.data = data;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        String resultCodeString;
        // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED. Any other code, for
        // example 5, prints as its plain number.
        switch (this.resultCode) {
            case -1:
                resultCodeString = "RESULT_OK";
                break;
            case 0:
                resultCodeString = "RESULT_CANCELED";
                break;
            default:
                resultCodeString = String.valueOf(this.resultCode);
                break;
        }
        return "ActivityResult{resultCode=" + resultCodeString + ", data=" + this.data + '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.resultCode);
        Intent intent = this.data;
        // The flag lets a reader learn that the intent is null before reading any intent data. For
        // example, null data writes only resultCode followed by 0.
        dest.writeInt(intent != null ? 1 : 0);
        if (intent != null) {
            intent.writeToParcel(dest, flags);
        }
    }
}
