/*
 * Converts ParcelItem objects to and from marshalled Parcel bytes, and carries those bytes inside
 * Intents and Bundles. A single item is handled by toBytes and fromBytes: the item writes itself
 * into a pooled Parcel that is then marshalled, and reading unmarshalls into a fresh Parcel and
 * lets the given Creator rebuild the item. Lists have two encodings that cannot be mixed. The
 * deprecated one stores an ArrayList of per-item byte arrays as a Serializable. The other writes
 * the whole list as one typed list in a single byte array, through listToBytes and fromBytesList.
 * A reader must be paired with the writer of the same encoding, the same key and a Creator for the
 * same item type.
 */
package app.parcel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.y_2;
import com.google.android.gms.common.util.c_2;
import com.google.android.gms.common.util.d0_2;
import com.google.android.gms.internal.common.h_2;

import java.util.ArrayList;

@d0_2
@annotations.PublicApi
public final class ParcelUtils {
    /**
     * Only static helpers, so no instances are created.
     */
    private ParcelUtils() {}

    @NonNull
    @annotations.PublicApi
    public static <T extends ParcelItem> T fromBytes(@NonNull byte[] bArr, @NonNull Parcelable.Creator<T> creator) {
        y_2.l(creator);
        Parcel obtain = Parcel.obtain();
        obtain.unmarshall(bArr, 0, bArr.length);
        // unmarshall leaves the data position at the end of the copied bytes, so without this
        // rewind createFromParcel would start reading past the data.
        obtain.setDataPosition(0);
        T createFromParcel = creator.createFromParcel(obtain);
        obtain.recycle();
        return createFromParcel;
    }

    @Nullable
    @annotations.PublicApi
    public static <T extends ParcelItem> T fromIntentBytes(@NonNull Intent intent, @NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        // A missing extra gives null here, so the method returns null instead of failing inside
        // unmarshall.
        byte[] byteArrayExtra = intent.getByteArrayExtra(str);
        if (byteArrayExtra == null) {
            return null;
        }
        return (T) fromBytes(byteArrayExtra, creator);
    }

    @NonNull
    @annotations.PublicApi
    public static <T extends ParcelItem> T fromBase64(@NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        // The string goes through c_2.b to get bytes and is then parsed exactly like fromBytes, so
        // it must come from toBase64 of the same item type.
        return (T) fromBytes(c_2.b(str), creator);
    }

    @Deprecated
    @Nullable
    public static <T extends ParcelItem> ArrayList<T> fromBundleList(@NonNull Bundle bundle, @NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        // Expects the raw ArrayList of byte arrays written by putListSerializable under the same
        // key; any element that is not a byte array makes the cast below throw ClassCastException.
        ArrayList arrayList = (ArrayList) bundle.getSerializable(str);
        if (arrayList == null) {
            return null;
        }
        // Keeps the stored order, and each element is parsed in its own pooled Parcel through
        // fromBytes.
        ArrayList<T> arrayList2 = new ArrayList<>(arrayList.size());
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            arrayList2.add(fromBytes((byte[]) arrayList.get(i), creator));
        }
        return arrayList2;
    }

    @Nullable
    @annotations.PublicApi
    public static <T extends ParcelItem> ArrayList<T> fromBundleBytesList(@NonNull Bundle bundle, @NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        // Reads the single byte array written by putListBytes; an absent key reaches fromBytesList
        // as null and comes back as null.
        return fromBytesList(bundle.getByteArray(str), creator);
    }

    @Nullable
    public static <T extends ParcelItem> ArrayList<T> fromBytesList(@Nullable byte[] bArr, @NonNull Parcelable.Creator<T> creator) {
        // Null means nothing was stored. A list written with no items still comes back as an empty
        // ArrayList, not null.
        if (bArr == null) {
            return null;
        }
        int length = bArr.length;
        Parcel obtain = Parcel.obtain();
        obtain.unmarshall(bArr, 0, length);
        obtain.setDataPosition(0);
        ArrayList<T> arrayList = new ArrayList<>();
        try {
            // readTypedList reads the item count and then builds each item with the creator; the
            // finally recycles the Parcel even when the creator throws.
            obtain.readTypedList(arrayList, creator);
            return arrayList;
        } finally {
            obtain.recycle();
        }
    }

    @Deprecated
    @Nullable
    @annotations.PublicApi
    public static <T extends ParcelItem> ArrayList<T> fromIntentList(@NonNull Intent intent, @NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        // Counterpart of putListIntent, using the same per-item byte array layout as
        // fromBundleList.
        ArrayList arrayList = (ArrayList) intent.getSerializableExtra(str);
        if (arrayList == null) {
            return null;
        }
        ArrayList<T> arrayList2 = new ArrayList<>(arrayList.size());
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            arrayList2.add(fromBytes((byte[]) arrayList.get(i), creator));
        }
        return arrayList2;
    }

    @Nullable
    @annotations.PublicApi
    public static <T extends ParcelItem> ArrayList<T> fromIntentBytesList(@NonNull Intent intent, @NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        // Counterpart of putListIntentBytes and putItemIntent's single-array style; an absent
        // extra yields null.
        return fromBytesList(intent.getByteArrayExtra(str), creator);
    }

    @Deprecated
    public static <T extends ParcelItem> void putListSerializable(@NonNull Iterable<T> iterable, @NonNull Bundle bundle, @NonNull String str) {
        // Each item is marshalled separately, so the list holds one independent byte array per
        // item and can be stored as a Serializable.
        ArrayList arrayList = new ArrayList();
        for (T t : iterable) {
            arrayList.add(toBytes(t));
        }
        bundle.putSerializable(str, arrayList);
    }

    public static <T extends ParcelItem> void putListBytes(@NonNull Iterable<T> iterable, @NonNull Bundle bundle, @NonNull String str) {
        // The whole list becomes one byte array, which fromBundleBytesList reads back with the
        // same key.
        bundle.putByteArray(str, listToBytes(iterable));
    }

    @Deprecated
    @annotations.PublicApi
    public static <T extends ParcelItem> void putListIntent(@NonNull Iterable<T> iterable, @NonNull Intent intent, @NonNull String str) {
        ArrayList arrayList = new ArrayList();
        for (T t : iterable) {
            arrayList.add(toBytes(t));
        }
        // A raw ArrayList matches the Serializable overload of putExtra, so fromIntentList reads
        // it back through getSerializableExtra.
        intent.putExtra(str, arrayList);
    }

    @annotations.PublicApi
    public static <T extends ParcelItem> void putListIntentBytes(@NonNull Iterable<T> iterable, @NonNull Intent intent, @NonNull String str) {
        intent.putExtra(str, listToBytes(iterable));
    }

    @NonNull
    @annotations.PublicApi
    public static <T extends ParcelItem> byte[] toBytes(@NonNull T t) {
        Parcel obtain = Parcel.obtain();
        // Flags 0 request an ordinary write rather than a return-value write.
        t.writeToParcel(obtain, 0);
        // marshall copies the Parcel's bytes into a new array, so the result stays valid after the
        // Parcel is recycled.
        byte[] marshall = obtain.marshall();
        obtain.recycle();
        return marshall;
    }

    @annotations.PublicApi
    public static <T extends ParcelItem> void putItemIntent(@NonNull T t, @NonNull Intent intent, @NonNull String str) {
        // Stored as a plain byte array extra; fromIntentBytes with the same key and a matching
        // Creator reverses it.
        intent.putExtra(str, toBytes(t));
    }

    @NonNull
    @annotations.PublicApi
    public static <T extends ParcelItem> String toBase64(@NonNull T t) {
        // The string from c_2.e is what fromBase64 expects to read back.
        return c_2.e(toBytes(t));
    }

    /**
     * writeTypedList writes a count followed by each item, matching readTypedList in
     * fromBytesList; the finally returns the Parcel to the pool on both the success and exception
     * paths.
     */
    private static byte[] listToBytes(Iterable iterable) {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeTypedList(h_2.l(iterable));
            return obtain.marshall();
        } finally {
            obtain.recycle();
        }
    }
}
