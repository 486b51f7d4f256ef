package creators;

import activityresult.ActivityResult;
import activityresult.IntentSenderRequest;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creators of the activity-result types, one per kind: 11 ActivityResult, 12
 * IntentSenderRequest. Each reads the fields in the order its writeToParcel writes them.
 */
public final class ActivityCallback2 implements Parcelable.Creator {
    public final int kind;

    public ActivityCallback2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        switch (this.kind) {
            case 11: {
                int resultCode = source.readInt();
                // The presence flag before the Intent: 1 = an Intent follows.
                Intent data = source.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(source);
                return new ActivityResult(resultCode, data);
            }
            default: {
                IntentSender intentSender = source.readParcelable(IntentSender.class.getClassLoader());
                Intent fillInIntent = source.readParcelable(Intent.class.getClassLoader());
                int flagsMask = source.readInt();
                int flagsValues = source.readInt();
                return new IntentSenderRequest(intentSender, fillInIntent, flagsMask, flagsValues);
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 11:
                return new ActivityResult[size];
            default:
                return new IntentSenderRequest[size];
        }
    }
}
