/*
 * Writes rows through the session, reads them back with its query methods and checks ordering,
 * stored columns, updates and deletes. The tests cover three groups of data: drafts with their
 * view attrs, wrong-question subjects with their entries, and drawings with custom courses. A new
 * factory and session are opened before each test.
 */
package com.pritarel.labeltec.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritarel.labeltec.bean.CustomScheduleTable;
import com.pritarel.labeltec.bean.DrawTable;
import com.pritarel.labeltec.bean.ErrorTable;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsTable;
import com.pritarel.labeltec.bean.SubjectTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The session AppContext opens: DbOpenHelper on "labeltecdb", SessionFactory, newSession().
 */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {
    /**
     * Kept only for getSchemaVersion; every read and write goes through session.
     */
    private SessionFactory factory;
    private DaoSession session;

    @Before
    public void open() {
        // The writable database from DbOpenHelper is wrapped by SessionFactory, and the session
        // below is taken from it.
        factory = new SessionFactory(new DbOpenHelper(RuntimeEnvironment.getApplication(), "labeltecdb", null).getWritableDatabase());
        session = factory.newSession();
    }

    /**
     * Only id, name, device and time vary; the size, paper and image fields are fixed. A null id
     * leaves insert to return a new id, and an existing id saves over that row, as the test later
     * asserts.
     */
    private static LabelDraftInfoTable draft(Long id, String name, String device, long time) {
        return new LabelDraftInfoTable(id, name, 0, device, 40, 30, 1, 0, 40, 2, 0, "iVBORw0KGgo=", time, false, true, "bg.jpg");
    }

    /**
     * An attrs row points to its draft only through draftId and holds the view attributes as a
     * JSON string.
     */
    private static LabelDraftViewAttrsTable attrs(long draftId, String json) {
        LabelDraftViewAttrsTable attrs = new LabelDraftViewAttrsTable();
        attrs.setDraftId(draftId);
        attrs.setAttrs(json);
        return attrs;
    }

    @Test
    public void draftWithAttrsIsReadByDeviceNewestFirstUpdatedAndDeleted() {
        // Fails if the factory reports a schema version below 3.
        assertTrue(factory.getSchemaVersion() >= 3);
        long older = session.insert(draft(null, "older", "9510", 1000L));
        long newer = session.insert(draft(null, "newer", "9510", 2000L));
        // A draft for another device, which queryByDevice("9510") must leave out.
        session.insert(draft(null, "other", "9520", 3000L));
        session.insert(attrs(older, "{\"typeName\":\"FrameLayout\"}"));
        session.insert(attrs(older, "{\"typeName\":\"LabelTextView\"}"));
        session.insert(attrs(newer, "{}"));

        // Expected newest first by time: "newer" (2000) before "older" (1000).
        List<LabelDraftInfoTable> drafts = session.queryByDevice("9510");
        assertEquals(2, drafts.size());
        assertEquals("newer", drafts.get(0).getName());
        assertEquals("older", drafts.get(1).getName());
        // The image string and two other constructor fields are read back to show their columns
        // keep the values unchanged.
        assertEquals("iVBORw0KGgo=", drafts.get(1).getImg());
        assertEquals(2, drafts.get(1).getPaperGapInterval());
        assertTrue(drafts.get(1).isKeepCorner());
        List<LabelDraftViewAttrsTable> rows = session.queryAttrsByDraftId(older);
        assertEquals(2, rows.size());
        // The first attrs row returned is the first one inserted for that draft.
        assertEquals("{\"typeName\":\"FrameLayout\"}", rows.get(0).getAttrs());

        // The editors save an open draft again under its id, then rewrite its attrs.
        assertEquals(older, session.insert(draft(older, "renamed", "9510", 4000L)));
        // Deleting the old attrs before inserting the new row leaves exactly one row, which the
        // end of the test checks.
        session.deleteAttrsByDraftId(older);
        session.insert(attrs(older, "{\"bgRes\":\"a.jpg\"}"));
        LabelDraftViewAttrsTable row = session.queryAttrsByDraftId(older).get(0);
        row.setAttrs("{\"bgRes\":\"a_bottom.jpg\"}");
        // update writes the changed JSON back; the assertions below read it again to confirm.
        session.update(row);
        LabelDraftInfoTable stored = session.queryById(String.valueOf(older));
        stored.setTemplateBgName("a_bottom.jpg");
        session.update(stored);

        // Still three drafts: saving under an existing id replaced that row instead of adding one.
        assertEquals(3, session.queryAll().size());
        assertEquals("renamed", session.queryByDevice("9510").get(0).getName());
        assertEquals("a_bottom.jpg", session.queryById(String.valueOf(older)).getTemplateBgName());
        assertEquals("{\"bgRes\":\"a_bottom.jpg\"}", session.queryAttrsByDraftId(older).get(0).getAttrs());
        assertEquals(1, session.queryAttrsByDraftId(older).size());

        // Deleting the draft also removes its attrs rows but not those of the other draft, as the
        // next three assertions check.
        session.deleteById(older);
        assertNull(session.queryById(String.valueOf(older)));
        assertTrue(session.queryAttrsByDraftId(older).isEmpty());
        assertEquals(1, session.queryAttrsByDraftId(newer).size());
    }

    /**
     * Each entry gets a two-byte picture so the blob column can be compared exactly after a read.
     */
    private static ErrorTable entry(String subject, long time) {
        ErrorTable error = new ErrorTable();
        error.errorSubjectName = subject;
        error.errorSubjectTime = time;
        error.errorSubjectPicBlob = new byte[]{1, 2};
        return error;
    }

    @Test
    public void wrongQuestionEntriesBySubjectAndTime() {
        // saveSubject is called twice for the same name; the count of 1 below shows the second
        // call updated the row instead of adding one.
        session.saveSubject(new SubjectTable("Math", "study_icon_math", new byte[]{9}));
        SubjectTable math = session.querySubjectByName("Math");
        math.setErrorSubjectNum(2);
        session.saveSubject(math);
        assertEquals(1, session.countSubjects());
        assertEquals(2, session.queryAllSubjects().get(0).getErrorSubjectNum());

        // Keeps the id insert returns, used later with queryError.
        long first = session.insert(entry("Math", 100L));
        session.insert(entry("English", 200L));
        session.insert(entry("Math", 300L));
        // Only Math entries, newest first: time 300, then 100.
        List<ErrorTable> entries = session.queryErrorsBySubject("Math");
        assertEquals(2, entries.size());
        assertEquals(300L, entries.get(0).getErrorSubjectTime());
        assertArrayEquals(new byte[]{1, 2}, entries.get(1).getErrorSubjectPicBlob());

        ErrorTable found = session.queryError(first);
        found.setErrorSubjectMore("note");
        session.update(found);
        // Deletes by time, which removes the Math entry at 300 and leaves the one at 100 that
        // carries the note.
        session.deleteErrorByTime(300L);
        entries = session.queryErrorsBySubject("Math");
        assertEquals(1, entries.size());
        assertEquals("note", entries.get(0).getErrorSubjectMore());

        // Removing the subject by name makes querySubjectByName return null.
        session.deleteSubject("Math");
        assertNull(session.querySubjectByName("Math"));
    }

    @Test
    public void drawingAndCustomCourseRoundTrip() {
        // Each constructor value is checked back below through the matching getter or field.
        session.insertDrawTable(new DrawTable(300, 400, 1500L, "[{\"c\":-16777216}]", "/pics/a.png", 7));
        DrawTable draw = session.queryDrawTables().get(0);
        assertEquals("[{\"c\":-16777216}]", draw.getE());
        assertEquals(300, draw.getW());
        assertEquals(400, draw.getH());
        assertEquals(1500L, draw.s);
        assertEquals("/pics/a.png", draw.i);
        assertEquals(7, draw.getPm());

        // Only scheduleName is set; every other field keeps its default.
        CustomScheduleTable art = new CustomScheduleTable();
        art.scheduleName = "Art";
        CustomScheduleTable music = new CustomScheduleTable();
        music.scheduleName = "Music";
        session.insertCustomScheduleTable(art);
        session.insertCustomScheduleTable(music);
        // Returned in insertion order, Art before Music.
        List<CustomScheduleTable> courses = session.queryCustomScheduleTables();
        assertEquals(2, courses.size());
        assertEquals("Art", courses.get(0).scheduleName);
        assertEquals("Music", courses.get(1).scheduleName);
    }
}
