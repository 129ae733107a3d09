/*
 * Writes one object with Java serialization into a private file in the app's internal storage,
 * using the SDK core context. Empty paths and null objects are skipped, and any failure is printed
 * rather than thrown.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public final class ObjectFileStore {

    public static void saveObject(String filePath, Object object) {
        if (EmptyUtils.isEmpty(filePath) || EmptyUtils.isNull(object)) {
            return;
        }

        FileOutputStream out = null;
        ObjectOutputStream obj = null;
        try {
            // openFileOutput takes a bare file name inside the app's files directory, not a full
            // path. MODE_PRIVATE replaces any existing content.
            out = SdkCore.getInstance().getContext().openFileOutput(filePath, Context.MODE_PRIVATE);
            obj = new ObjectOutputStream(out);
            // The whole object graph must be Serializable; otherwise writeObject throws and the
            // exception is only printed.
            obj.writeObject(object);
            obj.flush();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (obj != null) {
                try {
                    obj.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
