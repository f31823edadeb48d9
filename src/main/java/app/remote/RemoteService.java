/*
 * Declares a remote-facing contract for reading and changing keyed state, querying and updating
 * table records, posting tagged events and connecting a client. Nested types give the connection
 * its callbacks and carry record data. Only the contract is declared here, with no behaviour.
 */
package app.remote;

import android.os.Bundle;

import androidx.annotation.Size;
import androidx.annotation.l1_2;
import androidx.annotation.o0_2;
import androidx.annotation.q0_2;

import internal.InternalApi;
import keep.KeepApi;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RemoteService {
    @l1_2
    @o0_2
    @KeepApi
    Map<String, Object> getState(boolean includeAll);

    @KeepApi
    void clear(@o0_2 String key, @o0_2 String eventName, @q0_2 Bundle eventArgs);

    @l1_2
    @KeepApi
    int getSize(@Size(min = 1) @o0_2 String tableName);

    @q0_2
    @InternalApi
    @KeepApi
    Callback connect(@o0_2 String clientId, @o0_2 ResultCallback observer);

    @KeepApi
    void notifyEvent(@Size(max = 24, min = 1) @o0_2 String tag, @q0_2 String message, @q0_2 Bundle args);

    @l1_2
    @o0_2
    @KeepApi
    List<Record> queryItems(@o0_2 String table, @Size(max = 23, min = 1) @q0_2 String selection);

    @KeepApi
    void updateItem(@o0_2 Record value);

    @KeepApi
    void putValue(@o0_2 String key, @o0_2 String name, @o0_2 Object value);

    /**
     * Receives an integer result code with an optional Bundle of extra data.
     */
    @KeepApi
    public interface ResultCallback {
        @KeepApi
        void onResult(int code, @q0_2 Bundle bundle);
    }

    @KeepApi
    class Record {
        @o0_2
        @KeepApi
        public String id;
        @o0_2
        @KeepApi
        public String name;
        @q0_2
        @KeepApi
        public Object value;
        @q0_2
        @KeepApi
        public String kind;
        @KeepApi
        public long timestamp;
        @q0_2
        @KeepApi
        public String action;
        @q0_2
        @KeepApi
        public Bundle extras;
        @q0_2
        @KeepApi
        public String target;
        @q0_2
        @KeepApi
        public Bundle options;
        @KeepApi
        public long expiresAt;
        @q0_2
        @KeepApi
        public String title;
        @q0_2
        @KeepApi
        public Bundle payload;
        @KeepApi
        public long createdAt;
        @KeepApi
        public boolean enabled;
        @KeepApi
        public long updatedAt;
    }

    @KeepApi
    public interface Callback {
        @KeepApi
        void onConnected();

        @KeepApi
        void onDisconnected();

        @KeepApi
        void onNamesChanged(@o0_2 Set<String> names);
    }
}
