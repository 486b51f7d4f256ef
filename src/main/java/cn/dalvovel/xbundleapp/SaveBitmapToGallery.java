/*
 * Coroutine step that saves the activity's bitmap as a PNG in the shared Pictures/Numable folder
 * and yields a Boolean. i makes a fresh copy tied to a new continuation, e builds that copy and
 * runs j with Unit, and j does the write. From API 29 the image goes through MediaStore; below
 * that it is written as a file and handed to the media scanner.
 */
package cn.dalvovel.xbundleapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class SaveBitmapToGallery extends E4.j_2 implements L4.p_2 {
    public final SharePreviewActivity activity;
    public final Bitmap bitmap;

    public SaveBitmapToGallery(SharePreviewActivity sharePreviewActivity, Bitmap bitmap, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = sharePreviewActivity;
        this.bitmap = bitmap;
    }

    /**
     * The second argument is ignored; only the activity and bitmap carry over into the new
     * instance.
     */
    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new SaveBitmapToGallery(this.activity, this.bitmap, continuation);
    }

    /**
     * The scope argument is only cast and then passed on, where it is ignored; the result is
     * whatever j returns.
     */
    @Override // L4.p_2
    public final Object e(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((SaveBitmapToGallery) i((kotlin.coroutines.Continuation) obj2, coroutineScope)).j(kotlin.Unit.INSTANCE);
    }

    // Writes the bitmap as a PNG into Pictures/Numable and returns whether it was saved.
    @Override
    public final Object j(Object obj) {
        // Rethrows if resumed with a failed Result, before any file work starts.
        kotlin.ResultKt.throwOnFailure(obj);
        Context context = this.activity;
        M4.Intrinsics.e(context, "ctx");
        Bitmap bitmap = this.bitmap;
        M4.Intrinsics.e(bitmap, "bmp");
        boolean z = false;
        try {
            // Files are named Numable-<millis>.png, so two saves in the same millisecond share a
            // name.
            String fileName = "Numable-" + System.currentTimeMillis() + ".png";
            // The relative_path column exists only from API 29; older versions take the direct
            // file path below.
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", fileName);
                contentValues.put("mime_type", "image/png");
                contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + "/Numable");
                ContentResolver contentResolver = context.getContentResolver();
                Uri uriInsert = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // A failed insert leaves the result false.
                if (uriInsert != null) {
                    OutputStream outputStreamOpenOutputStream = contentResolver.openOutputStream(uriInsert);
                    if (outputStreamOpenOutputStream != null) {
                        boolean compressed = false;
                        try {
                            compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStreamOpenOutputStream);
                        } catch (Throwable th) {
                            // On an exception the stream is closed with it attached, and the
                            // exception reaches the outer catch.
                            try {
                                throw th;
                            } finally {
                                kotlin.io.CloseableKt.closeFinally(outputStreamOpenOutputStream, th);
                            }
                        }
                        kotlin.io.CloseableKt.closeFinally(outputStreamOpenOutputStream, null);
                        // A failed PNG encode removes the inserted row, so no empty image stays
                        // listed.
                        if (!compressed) {
                            contentResolver.delete(uriInsert, null, null);
                        }
                        z = compressed;
                    }
                }
            } else {
                // The result of mkdirs is not checked; if the folder is missing, opening the
                // stream throws and the outer catch returns false.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Numable");
                file.mkdirs();
                File file2 = new File(file, fileName);
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                boolean compressed = false;
                try {
                    compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
                    }
                }
                kotlin.io.CloseableKt.closeFinally(fileOutputStream, null);
                // A failed encode deletes the partial file before returning false.
                if (!compressed) {
                    file2.delete();
                    return Boolean.FALSE;
                }
                // The scan lets the gallery pick up a file written outside MediaStore; the API 29
                // path inserts its row itself and needs no scan.
                MediaScannerConnection.scanFile(context, new String[]{file2.getAbsolutePath()}, new String[]{"image/png"}, null);
                z = true;
            }
            return Boolean.valueOf(z);
        } catch (Exception unused) {
            return Boolean.FALSE;
        }
    }
}
