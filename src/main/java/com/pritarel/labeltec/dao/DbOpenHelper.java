/*
 * Creates the local SQLite database that the app's data-access layer reads and writes, with seven
 * tables that each begin with an auto-increment _id column. SQLiteOpenHelper compares
 * SCHEMA_VERSION with the version stored in the database file. It calls onCreate for a new file
 * and onUpgrade for an older one, and onUpgrade drops every table and then runs onCreate again.
 */
package com.pritarel.labeltec.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite schema: drafts and their view attributes, subjects, note subjects,
 * wrong-question entries, drawings and custom courses. Columns carry the beans' field names.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * AppContext rewrites the drafts' template background names from version 3 on.
     */
    public static final int SCHEMA_VERSION = 3;

    /**
     * Package-private table names, so code in the dao package can build queries against the same
     * tables this helper creates.
     */
    static final String DRAFT = "label_draft_info";
    static final String ATTRS = "label_draft_view_attrs";
    static final String SUBJECT = "subject";
    static final String NOTE_SUBJECT = "note_subject";
    static final String ERROR = "error_entry";
    static final String DRAW = "draw_table";
    static final String SCHEDULE = "custom_schedule";

    /**
     * The fixed SCHEMA_VERSION, not a caller's value, is passed on, so every helper opens the
     * database at the same version and triggers the same create or upgrade path.
     */
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Shared prefix that ends in ", ", so each CREATE TABLE appends only its own columns and
        // the closing parenthesis; for example the schedule table becomes "(_id INTEGER PRIMARY
        // KEY AUTOINCREMENT, scheduleName TEXT)".
        String id = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        db.execSQL("CREATE TABLE " + DRAFT + id + "name TEXT, type INTEGER, shape INTEGER, paperDiameter INTEGER,"
                + " device TEXT, width INTEGER, height INTEGER, paperType INTEGER, rotate INTEGER, img TEXT, time INTEGER,"
                + " category TEXT, isSNView INTEGER, keepCorner INTEGER, templateBgName TEXT, paperGapInterval INTEGER)");
        // Attribute rows point at their draft through draftId, which holds a draft row's _id.
        db.execSQL("CREATE TABLE " + ATTRS + id + "draftId INTEGER, attrs TEXT)");
        db.execSQL("CREATE TABLE " + SUBJECT + id + "name TEXT, iconName TEXT, icon BLOB, errorSubjectNum INTEGER)");
        db.execSQL("CREATE TABLE " + NOTE_SUBJECT + id + "name TEXT, iconName TEXT, icon BLOB)");
        db.execSQL("CREATE TABLE " + ERROR + id + "errorSubjectName TEXT, errorSubjectTime INTEGER,"
                + " errorSubjectMore TEXT, errorSubjectPicBlob BLOB)");
        db.execSQL("CREATE TABLE " + DRAW + id + "e TEXT, w INTEGER, h INTEGER, s INTEGER, i TEXT, name TEXT, pm INTEGER)");
        db.execSQL("CREATE TABLE " + SCHEDULE + id + "scheduleName TEXT)");
    }

    /**
     * No older schema is kept: an older database is rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This list must name every table onCreate makes; a table left out would survive the
        // upgrade, and its CREATE TABLE in onCreate would then fail because the table already
        // exists.
        for (String table : new String[]{DRAFT, ATTRS, SUBJECT, NOTE_SUBJECT, ERROR, DRAW, SCHEDULE}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // oldVersion is not consulted, so any upgrade path ends with the same empty set of tables.
        onCreate(db);
    }
}
