/*
 * Exposes the app's database calls as static methods, so callers need no DAO instance. Each method
 * looks up the current DaoSession and passes its arguments straight to the session method of the
 * same meaning, returning that method's result. The one method with logic of its own is
 * loadDrawTable, which turns a drawing's stored pen JSON into DrawPerPen objects and passes them
 * to a listener.
 */
package com.pritarel.labeltec.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritarel.labeltec.bean.CustomScheduleTable;
import com.pritarel.labeltec.bean.DrawTable;
import com.pritarel.labeltec.bean.ErrorTable;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsTable;
import com.pritarel.labeltec.bean.NoteSubjectTable;
import com.pritarel.labeltec.bean.SubjectTable;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.widget.drawpadview.DrawPerPen;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's calls on its database, run on the DaoSession that AppContext opens (on first use).
 * Each call runs on the calling thread.
 */
public class LabelDraftDao {

    /**
     * The session is looked up on every call rather than stored in a field, so each call uses
     * whatever session AppContext holds at that moment.
     */
    private static DaoSession session() {
        return AppContext.getInstance().getDaoSession();
    }

    public static long insert(LabelDraftInfoTable draft) {
        return session().insert(draft);
    }

    public static void update(LabelDraftInfoTable draft) {
        session().update(draft);
    }

    public static List<LabelDraftInfoTable> queryAll() {
        return session().queryAll();
    }

    /**
     * Narrows the draft list to rows whose device column matches, compared with queryAll, which
     * returns every draft.
     */
    public static List<LabelDraftInfoTable> queryByDevice(String device) {
        return session().queryByDevice(device);
    }

    public static LabelDraftInfoTable queryById(String id) {
        return session().queryById(id);
    }

    public static void deleteById(Long id) {
        session().deleteById(id);
    }

    /**
     * A draft's view attributes live in their own table, one row per draftId with a TEXT attrs
     * column, so they are saved separately from the draft row.
     */
    public static long insert(LabelDraftViewAttrsTable attrs) {
        return session().insert(attrs);
    }

    public static void update(LabelDraftViewAttrsTable attrs) {
        session().update(attrs);
    }

    public static List<LabelDraftViewAttrsTable> queryAttrsByDraftId(long draftId) {
        return session().queryAttrsByDraftId(draftId);
    }

    /**
     * Attribute rows are keyed by the draft's id, so removing a draft's attributes is a call of
     * its own, separate from deleteById.
     */
    public static void deleteAttrsByDraftId(long draftId) {
        session().deleteAttrsByDraftId(draftId);
    }

    public static long saveSubject(SubjectTable subject) {
        return session().saveSubject(subject);
    }

    public static SubjectTable querySubjectByName(String name) {
        return session().querySubjectByName(name);
    }

    public static List<SubjectTable> queryAllSubjects() {
        return session().queryAllSubjects();
    }

    /**
     * Returns a count instead of loading the rows, which is cheaper when only the number of
     * subjects is needed.
     */
    public static long countSubjects() {
        return session().countSubjects();
    }

    public static void deleteSubject(String name) {
        session().deleteSubject(name);
    }

    public static long insertNoteSubject(NoteSubjectTable subject) {
        return session().insertNoteSubject(subject);
    }

    public static long countNoteSubjects() {
        return session().countNoteSubjects();
    }

    public static long insert(ErrorTable error) {
        return session().insert(error);
    }

    public static void update(ErrorTable error) {
        session().update(error);
    }

    public static ErrorTable queryError(long id) {
        return session().queryError(id);
    }

    public static List<ErrorTable> queryErrorsBySubject(String subjectName) {
        return session().queryErrorsBySubject(subjectName);
    }

    public static void deleteErrorByTime(long time) {
        session().deleteErrorByTime(time);
    }

    public static long insertDrawTable(DrawTable draw) {
        return session().insertDrawTable(draw);
    }

    public static List<DrawTable> queryDrawTables() {
        return session().queryDrawTables();
    }

    public static long insertCustomScheduleTable(CustomScheduleTable schedule) {
        return session().insertCustomScheduleTable(schedule);
    }

    public static List<CustomScheduleTable> queryCustomScheduleTables() {
        return session().queryCustomScheduleTables();
    }

    public static void deleteCustomScheduleTable(long id) {
        session().deleteCustomScheduleTable(id);
    }

    /**
     * Receives both the DrawTable and its parsed pens, so the caller can keep the two together
     * without holding the table elsewhere.
     */
    public interface DrawTableLoadListener {
        void onLoaded(DrawTable table, List<DrawPerPen> pens);
    }

    /**
     * Reads the pens of a drawing as the preferences hold it (AppPrefs: its i is the pens
     * JSON) and hands them to the listener on the calling thread; no pens give an empty list.
     */
    public static void loadDrawTable(DrawTable table, DrawTableLoadListener listener) {
        // TextUtils.isEmpty is true for both null and "", so either yields an empty list;
        // otherwise fastjson parses i as a JSON array of DrawPerPen, and malformed JSON makes
        // parseArray throw before the listener runs.
        List<DrawPerPen> pens = TextUtils.isEmpty(table.i) ? new ArrayList<>() : JSON.parseArray(table.i, DrawPerPen.class);
        // The listener runs synchronously, so it has finished before loadDrawTable returns.
        listener.onLoaded(table, pens);
    }
}
