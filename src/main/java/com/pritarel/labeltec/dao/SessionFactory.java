package com.pritarel.labeltec.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Makes sessions on a database opened through DbOpenHelper.
 */
public class SessionFactory {
    private final SQLiteDatabase db;

    public SessionFactory(SQLiteDatabase db) {
        this.db = db;
    }

    public DaoSession newSession() {
        return new DaoSession(db);
    }

    /**
     * The version the database was opened with (DbOpenHelper.SCHEMA_VERSION once opened).
     */
    public int getSchemaVersion() {
        return db.getVersion();
    }
}
