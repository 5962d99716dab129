/*
 * Stores Parcelable objects in files. marshall flattens one to bytes through a Parcel, writeBytes
 * and readBytes save and load a byte array at dir/filename, and unmarshall rebuilds the object
 * with its Creator. Both file methods go through getOrCreateFile, which makes a missing directory
 * and an empty file, so reading a name that was never written returns an empty array, not null.
 */
package com.belnonia.changka.utils.storage;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ParcelFileUtils {

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        // The returned array is a copy of the parcel's data, so the parcel can be recycled before
        // returning.
        parcel.recycle();

        return bytes;
    }

    public static <T extends Parcelable> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        return (bytes == null) ? null : creator.createFromParcel(toParcel(bytes));
    }

    public static Parcel toParcel(byte[] bytes) {
        Parcel parcel = null;
        if (bytes != null) {
            parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data; resetting it to 0 lets the
            // creator read from the start.
            parcel.setDataPosition(0);
        }

        return parcel;
    }

    public static boolean writeBytes(String dir, String filename, byte[] bytes) {
        boolean result = false;

        File dataFile = getOrCreateFile(dir, filename);
        if (dataFile != null) {
            BufferedOutputStream bos = null;
            try {
                // false truncates any existing content instead of appending to it.
                bos = new BufferedOutputStream(new FileOutputStream(dataFile, false));
                bos.write(bytes);
                bos.flush();
                bos.close();

                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    public static byte[] readBytes(String dir, String filename) {
        byte[] bytes = null;

        File dataFile = getOrCreateFile(dir, filename);
        if (dataFile != null) {
            try {
                bytes = FileUtils.readFileToByteArray(dataFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bytes;
    }

    private static File getOrCreateFile(String dir, String filename) {
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(fileDir.getAbsolutePath() + File.separator + filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // A null file makes writeBytes return false and readBytes return null; a failed
                // mkdirs also ends here, because createNewFile then throws.
                file = null;
            }
        }

        return file;
    }
}
