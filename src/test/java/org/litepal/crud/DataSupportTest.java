/*
 * Runs LitePal's DataSupport API against the app's ExamRcw and ExamRecordMapping models under
 * Robolectric. Rows saved through the rcw helper are counted, found in order, updated, read back
 * through Connector's raw SQL and finally deleted. All of this happens in one test method, so each
 * step depends on the rows left by the step before it.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvaro.bean.exam.ExamRcw;
import com.cyvaro.bean.exam.ExamRecordMapping;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The LitePal replacement on the app's own models and assets/litepal.xml. */
@RunWith(RobolectricTestRunner.class)
public class DataSupportTest {

    @Before
    public void setUp() {
        // Hands LitePal the Robolectric application as its context; this has to happen before any
        // model is saved or queried.
        LitePalApplication.initialize(RuntimeEnvironment.getApplication());
    }

    private static ExamRcw rcw(String examId, String subjectId, int wrongType) {
        ExamRcw r = new ExamRcw();
        r.setExamId(examId);
        r.setSubject_Id(subjectId);
        r.setCModel_Id("1");
        r.setWrongType(wrongType);
        // The test fails at once when a save does not report success, so later counts are never
        // checked against rows that were never stored.
        assertTrue(r.save());
        return r;
    }

    @Test
    public void saveFindCountOrderUpdateAndDelete() {
        rcw("11", "1", 1);
        rcw("12", "1", 1);
        // With subject 4 and wrongType 0, this row stays out of both subject-1 queries below, but
        // deleteAll still counts it.
        rcw("13", "4", 0);

        // Two of the three rows match: exams 11 and 12 have Subject_Id 1 and wrongType 1, while
        // exam 13 has subject 4.
        assertEquals(2, DataSupport.where("Subject_Id = ? and wrongType = ?", "1", "1").count(ExamRcw.class));
        // A value is a parameter, never SQL.
        assertEquals(0, DataSupport.where("ExamId = ?", "11' or '1'='1").count(ExamRcw.class));

        List<ExamRcw> found = DataSupport.where("Subject_Id = ? and CModel_Id = ?", "1", "1")
                .order("id desc").find(ExamRcw.class);
        assertEquals(2, found.size());
        // Under "id desc", exam 12 comes first because it was saved after exam 11 and so has the
        // higher row id.
        assertEquals("12", found.get(0).getExamId());
        assertEquals("11", found.get(1).getExamId());

        ContentValues values = new ContentValues();
        values.put("rightType", 1);
        values.put("wrongType", 0);
        // Only exam 11 with subject 1 matches, so the call reports one changed row, with both
        // columns set in the same update.
        assertEquals(1, DataSupport.updateAll(ExamRcw.class, values, "ExamId = ? and Subject_Id=?", "11", "1"));
        ExamRcw updated = DataSupport.where("ExamId = ?", "11").find(ExamRcw.class).get(0);
        assertEquals(1, updated.getRightType());
        assertEquals(0, updated.getWrongType());

        // The raw SQL of LitePalUtil sees the same table and columns (case does not matter).
        try (Cursor c = Connector.getDatabase().rawQuery("select examid from ExamRcw where righttype = '1'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("11", c.getString(0));
        }

        // A model's own "id" field is the row id.
        ExamRecordMapping m = new ExamRecordMapping();
        m.setExamTime("2016-05-01 10:00:00");
        m.save();
        assertTrue(m.getId() > 0);
        assertEquals(m.getId(), DataSupport.where("ExamTime = ?", "2016-05-01 10:00:00")
                .find(ExamRecordMapping.class).get(0).getId());

        // With no condition, deleteAll removes the three rows saved above and returns that count.
        assertEquals(3, DataSupport.deleteAll(ExamRcw.class));
        assertEquals(0, DataSupport.where("Subject_Id = ?", "1").count(ExamRcw.class));
    }
}
