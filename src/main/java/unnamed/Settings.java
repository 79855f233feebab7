/*
 * Loads and saves the app's settings as one RMS record in the store named settings. init reads
 * record 1 into a singleton once, and getInstance calls it first. With no record yet, every field
 * keeps its Java default. save writes all fields in the order init reads them, with the two
 * strings in IconUtil's null-flagged encoding. It replaces record 1, or adds it when the store is
 * empty. That order is the record format, so a field added to one method must be added to the
 * other at the same place.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The settings kept on the phone in one RMS record, so they survive a restart. Every setter saves
 * the whole record.
 */
public final class Settings {
    private static Settings instance;

    // network mode: 0 on a new phone, 1 cmwap, 2 cmnet
    public int networkMode;
    public String token;
    public int userId;
    public String savedPhone;
    // 0 while no member account is kept on the phone
    public int accountState;
    // below 1 the software is not activated
    public long activationLevel;
    public int pending;

    public static void init() throws Exception {
        if (instance == null) {
            Settings settings = new Settings();
            RecordStore store = RecordStore.openRecordStore("settings", true);
            try {
                if (store.getNumRecords() > 0) {
                    // Only record 1 is read; save keeps the data there, since the first record
                    // added to an empty store gets id 1.
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    settings.networkMode = in.readInt();
                    settings.token = IconUtil.readString(in);
                    settings.userId = in.readInt();
                    settings.savedPhone = IconUtil.readString(in);
                    settings.accountState = in.readInt();
                    settings.activationLevel = in.readLong();
                    settings.pending = in.readInt();
                }
            } finally {
                // The store is closed even when reading fails. instance is then left null, so the
                // next call tries again.
                store.closeRecordStore();
            }
            instance = settings;
        }
    }

    public static Settings getInstance() throws Exception {
        init();
        return instance;
    }

    public final void setNetworkMode(int networkMode) throws Exception {
        this.networkMode = networkMode;
        save();
    }

    public final void setUserId(int userId) throws Exception {
        this.userId = userId;
        save();
    }

    public final void setAccount(String account) throws Exception {
        // Keeping an account also marks accountState 1.
        this.savedPhone = account;
        this.accountState = 1;
        save();
    }

    public final void setActivationLevel(long level) throws Exception {
        this.activationLevel = level;
        save();
    }

    public final void setPending(int pending) throws Exception {
        this.pending = pending;
        save();
    }

    private void save() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(networkMode);
        IconUtil.writeString(out, token);
        out.writeInt(userId);
        IconUtil.writeString(out, savedPhone);
        out.writeInt(accountState);
        out.writeLong(activationLevel);
        out.writeInt(pending);
        byte[] data = buffer.toByteArray();
        RecordStore store = RecordStore.openRecordStore("settings", true);
        try {
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }
}
