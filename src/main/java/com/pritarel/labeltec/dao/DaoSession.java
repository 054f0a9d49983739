/*
 * Maps the app's beans to rows of the DbOpenHelper tables and back. Every read goes through
 * query(), which walks a cursor over all columns and turns each row into a bean with a RowReader,
 * and single-row lookups take first() of that list; every save goes through save(), which inserts
 * with CONFLICT_REPLACE. Updates and deletes call the database directly with an _id or column
 * selection whose one argument args() turns into text. The database handle comes in through the
 * package-private constructor and is only used here, never opened or closed.
 */
package com.pritarel.labeltec.dao;

import static com.pritarel.labeltec.dao.DbOpenHelper.ATTRS;
import static com.pritarel.labeltec.dao.DbOpenHelper.DRAFT;
import static com.pritarel.labeltec.dao.DbOpenHelper.DRAW;
import static com.pritarel.labeltec.dao.DbOpenHelper.ERROR;
import static com.pritarel.labeltec.dao.DbOpenHelper.NOTE_SUBJECT;
import static com.pritarel.labeltec.dao.DbOpenHelper.SCHEDULE;
import static com.pritarel.labeltec.dao.DbOpenHelper.SUBJECT;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pritarel.labeltec.bean.CustomScheduleTable;
import com.pritarel.labeltec.bean.DrawTable;
import com.pritarel.labeltec.bean.ErrorTable;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsTable;
import com.pritarel.labeltec.bean.NoteSubjectTable;
import com.pritarel.labeltec.bean.SubjectTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The queries on the DbOpenHelper schema. LabelDraftDao hands the app's calls to the session
 * AppContext opens. Saves insert, or replace the row with the bean's id, and give the row id
 * (-1 on failure).
 */
public class DaoSession {
    /**
     * Selects by the _id column; its one placeholder is filled by args().
     */
    private static final String BY_ID = "_id = ?";

    private final SQLiteDatabase db;

    /**
     * Package-private, so sessions are made only inside the dao package.
     */
    DaoSession(SQLiteDatabase db) {
        this.db = db;
    }

    // ----------------------------- drafts -----------------------------

    public long insert(LabelDraftInfoTable draft) {
        return save(DRAFT, draft.id, values(draft));
    }

    public void update(LabelDraftInfoTable draft) {
        // Rewrites every mapped column of the row with the draft's id; when no such row exists
        // nothing changes and nothing is inserted.
        db.update(DRAFT, values(draft), BY_ID, args(draft.id));
    }

    /**
     * Newest first.
     */
    public List<LabelDraftInfoTable> queryAll() {
        return query(DRAFT, null, null, "time DESC", this::readDraft);
    }

    /**
     * Newest first.
     */
    public List<LabelDraftInfoTable> queryByDevice(String device) {
        return query(DRAFT, "device = ?", args(device), "time DESC", this::readDraft);
    }

    public LabelDraftInfoTable queryById(String id) {
        // null when no draft has this id.
        return first(query(DRAFT, BY_ID, args(id), null, this::readDraft));
    }

    /**
     * Deletes the draft with its view attributes.
     */
    public void deleteById(Long id) {
        // The attribute rows go first, so none are left behind referring to the deleted draft's
        // id.
        deleteAttrsByDraftId(id);
        db.delete(DRAFT, BY_ID, args(id));
    }

    public long insert(LabelDraftViewAttrsTable attrs) {
        return save(ATTRS, attrs.id, values(attrs));
    }

    public void update(LabelDraftViewAttrsTable attrs) {
        db.update(ATTRS, values(attrs), BY_ID, args(attrs.id));
    }

    /**
     * In the order they were saved, the label background first.
     */
    public List<LabelDraftViewAttrsTable> queryAttrsByDraftId(long draftId) {
        // Ascending _id order; each row becomes a bean holding its id, draft id and attrs text.
        return query(ATTRS, "draftId = ?", args(draftId), "_id", c -> {
            LabelDraftViewAttrsTable attrs = new LabelDraftViewAttrsTable();
            attrs.id = c.getLong(c.getColumnIndexOrThrow("_id"));
            attrs.draftId = c.getLong(c.getColumnIndexOrThrow("draftId"));
            attrs.attrs = c.getString(c.getColumnIndexOrThrow("attrs"));
            return attrs;
        });
    }

    public void deleteAttrsByDraftId(long draftId) {
        // Removes every attribute row of the draft; a draft with none is no error.
        db.delete(ATTRS, "draftId = ?", args(draftId));
    }

    // ----------------------------- subjects and wrong-question entries -----------------------------

    public long saveSubject(SubjectTable subject) {
        ContentValues v = new ContentValues();
        v.put("name", subject.name);
        v.put("iconName", subject.iconName);
        v.put("icon", subject.icon);
        v.put("errorSubjectNum", subject.errorSubjectNum);
        // Unlike a note subject, a subject also stores its errorSubjectNum count.
        return save(SUBJECT, subject.id, v);
    }

    public SubjectTable querySubjectByName(String name) {
        // Ordered by _id, so if several subjects share the name the one with the lowest id is
        // returned, or null if there is none.
        return first(query(SUBJECT, "name = ?", args(name), "_id", this::readSubject));
    }

    public List<SubjectTable> queryAllSubjects() {
        return query(SUBJECT, null, null, "_id", this::readSubject);
    }

    public long countSubjects() {
        // Counts all rows without reading them.
        return DatabaseUtils.queryNumEntries(db, SUBJECT);
    }

    public void deleteSubject(String name) {
        // Removes every subject row with this name; the table of error entries is not touched.
        db.delete(SUBJECT, "name = ?", args(name));
    }

    public long insertNoteSubject(NoteSubjectTable subject) {
        ContentValues v = new ContentValues();
        v.put("name", subject.name);
        v.put("iconName", subject.iconName);
        v.put("icon", subject.icon);
        return save(NOTE_SUBJECT, subject.id, v);
    }

    public long countNoteSubjects() {
        return DatabaseUtils.queryNumEntries(db, NOTE_SUBJECT);
    }

    public long insert(ErrorTable error) {
        return save(ERROR, error.id, values(error));
    }

    public void update(ErrorTable error) {
        db.update(ERROR, values(error), BY_ID, args(error.id));
    }

    public ErrorTable queryError(long id) {
        return first(query(ERROR, BY_ID, args(id), null, this::readError));
    }

    /**
     * Newest first.
     */
    public List<ErrorTable> queryErrorsBySubject(String subjectName) {
        // Only entries whose errorSubjectName equals the name exactly.
        return query(ERROR, "errorSubjectName = ?", args(subjectName), "errorSubjectTime DESC", this::readError);
    }

    public void deleteErrorByTime(long time) {
        // Removes all entries saved with this exact time value, so two entries with the same time
        // are deleted together.
        db.delete(ERROR, "errorSubjectTime = ?", args(time));
    }

    // ----------------------------- drawings and custom courses -----------------------------

    public long insertDrawTable(DrawTable draw) {
        ContentValues v = new ContentValues();
        v.put("e", draw.e);
        v.put("w", draw.w);
        v.put("h", draw.h);
        v.put("s", draw.s);
        v.put("i", draw.i);
        v.put("name", draw.name);
        v.put("pm", draw.pm);
        // Each column carries the bean field of the same name; the bean's id reaches _id through
        // save().
        return save(DRAW, draw.id, v);
    }

    /**
     * Newest first.
     */
    public List<DrawTable> queryDrawTables() {
        return query(DRAW, null, null, "_id DESC", c -> {
            DrawTable draw = new DrawTable(c.getString(c.getColumnIndexOrThrow("e")), c.getInt(c.getColumnIndexOrThrow("w")),
                    c.getInt(c.getColumnIndexOrThrow("h")), c.getLong(c.getColumnIndexOrThrow("s")),
                    c.getString(c.getColumnIndexOrThrow("i")), c.getString(c.getColumnIndexOrThrow("name")),
                    c.getInt(c.getColumnIndexOrThrow("pm")));
            // The constructor takes no id, so it is set afterwards from _id.
            draw.id = c.getLong(c.getColumnIndexOrThrow("_id"));
            return draw;
        });
    }

    public long insertCustomScheduleTable(CustomScheduleTable schedule) {
        ContentValues v = new ContentValues();
        v.put("scheduleName", schedule.scheduleName);
        // Only the name is stored; the id, when set, is added by save().
        return save(SCHEDULE, schedule.id, v);
    }

    public List<CustomScheduleTable> queryCustomScheduleTables() {
        return query(SCHEDULE, null, null, "_id", c -> {
            CustomScheduleTable schedule = new CustomScheduleTable();
            schedule.id = c.getLong(c.getColumnIndexOrThrow("_id"));
            schedule.scheduleName = c.getString(c.getColumnIndexOrThrow("scheduleName"));
            return schedule;
        });
    }

    public void deleteCustomScheduleTable(long id) {
        db.delete(SCHEDULE, BY_ID, args(id));
    }

    // ----------------------------- rows -----------------------------

    private interface RowReader<T> {
        /**
         * Reads the row the cursor is on; query() moves the cursor, so a reader must not.
         */
        T read(Cursor c);
    }

    private long save(String table, Long id, ContentValues values) {
        // A null id leaves _id out of the values and to the table; a set id is written into _id,
        // so the insert aims at that row.
        if (id != null) {
            values.put("_id", id);
        }
        // If the insert clashes with an existing row, REPLACE deletes that row first, so any of
        // its columns not in values are not carried over; the result is the new row id, or -1 on
        // failure.
        return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private <T> List<T> query(String table, String selection, String[] selectionArgs, String orderBy, RowReader<T> reader) {
        List<T> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when a reader throws; a null selection reads
        // the whole table.
        try (Cursor c = db.query(table, null, selection, selectionArgs, null, null, orderBy)) {
            while (c.moveToNext()) {
                rows.add(reader.read(c));
            }
        }
        return rows;
    }

    private static <T> T first(List<T> rows) {
        // null for no rows; any rows after the first are dropped.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String[] args(Object value) {
        // String.valueOf binds numbers as text, e.g. 42L becomes "42"; a null value becomes the
        // text "null".
        return new String[]{String.valueOf(value)};
    }

    private static ContentValues values(LabelDraftInfoTable draft) {
        // The id is not put here; save() adds it, and update() selects by it instead.
        ContentValues v = new ContentValues();
        v.put("name", draft.name);
        v.put("type", draft.type);
        v.put("shape", draft.shape);
        v.put("paperDiameter", draft.paperDiameter);
        v.put("device", draft.device);
        v.put("width", draft.width);
        v.put("height", draft.height);
        v.put("paperType", draft.paperType);
        v.put("rotate", draft.rotate);
        v.put("img", draft.img);
        v.put("time", draft.time);
        v.put("category", draft.category);
        // Booleans are stored as 1 or 0, which readDraft turns back with != 0.
        v.put("isSNView", draft.isSNView);
        v.put("keepCorner", draft.keepCorner);
        v.put("templateBgName", draft.templateBgName);
        v.put("paperGapInterval", draft.paperGapInterval);
        return v;
    }

    private LabelDraftInfoTable readDraft(Cursor c) {
        // Arguments follow the constructor's order, not the column order used in values(); the
        // last one is passed null and is not read from any column.
        return new LabelDraftInfoTable(c.getLong(c.getColumnIndexOrThrow("_id")), c.getString(c.getColumnIndexOrThrow("name")),
                c.getInt(c.getColumnIndexOrThrow("type")), c.getString(c.getColumnIndexOrThrow("device")),
                c.getInt(c.getColumnIndexOrThrow("width")), c.getInt(c.getColumnIndexOrThrow("height")),
                c.getInt(c.getColumnIndexOrThrow("paperType")), c.getInt(c.getColumnIndexOrThrow("shape")),
                c.getInt(c.getColumnIndexOrThrow("paperDiameter")), c.getInt(c.getColumnIndexOrThrow("paperGapInterval")),
                c.getInt(c.getColumnIndexOrThrow("rotate")), c.getString(c.getColumnIndexOrThrow("img")),
                c.getLong(c.getColumnIndexOrThrow("time")), c.getInt(c.getColumnIndexOrThrow("isSNView")) != 0,
                c.getInt(c.getColumnIndexOrThrow("keepCorner")) != 0, c.getString(c.getColumnIndexOrThrow("templateBgName")),
                c.getString(c.getColumnIndexOrThrow("category")), null);
    }

    private static ContentValues values(LabelDraftViewAttrsTable attrs) {
        ContentValues v = new ContentValues();
        v.put("draftId", attrs.draftId);
        v.put("attrs", attrs.attrs);
        return v;
    }

    private SubjectTable readSubject(Cursor c) {
        SubjectTable subject = new SubjectTable(c.getString(c.getColumnIndexOrThrow("name")),
                c.getString(c.getColumnIndexOrThrow("iconName")), c.getBlob(c.getColumnIndexOrThrow("icon")));
        // The constructor takes only name, icon name and icon, so id and count are set afterwards.
        subject.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        subject.errorSubjectNum = c.getInt(c.getColumnIndexOrThrow("errorSubjectNum"));
        return subject;
    }

    /**
     * As with drafts, the id is left to save() or to the update's selection.
     */
    private static ContentValues values(ErrorTable error) {
        ContentValues v = new ContentValues();
        v.put("errorSubjectName", error.errorSubjectName);
        v.put("errorSubjectTime", error.errorSubjectTime);
        v.put("errorSubjectMore", error.errorSubjectMore);
        v.put("errorSubjectPicBlob", error.errorSubjectPicBlob);
        return v;
    }

    private ErrorTable readError(Cursor c) {
        ErrorTable error = new ErrorTable();
        error.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        error.errorSubjectName = c.getString(c.getColumnIndexOrThrow("errorSubjectName"));
        error.errorSubjectTime = c.getLong(c.getColumnIndexOrThrow("errorSubjectTime"));
        error.errorSubjectMore = c.getString(c.getColumnIndexOrThrow("errorSubjectMore"));
        error.errorSubjectPicBlob = c.getBlob(c.getColumnIndexOrThrow("errorSubjectPicBlob"));
        return error;
    }
}
