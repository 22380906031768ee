/*
 * Reads and writes the app's question tables through LitePal's DataSupport and the raw
 * SQLiteDatabase that Connector hands out. ExamRcw rows, keyed by the ExamId, Subject_Id and
 * CModel_Id triple, hold per-question right, wrong and collect marks plus their iSyd flags. Exam
 * holds the question bank. ExamRecord and ExamRecordMapping hold past test sessions and the
 * per-question answers inside them. A lazily built single instance serves every caller, and most
 * methods are synchronized on it so their reads and writes do not interleave. Batch inserts
 * compile one statement, bind it per item inside a transaction and report the outcome as a
 * boolean.
 */
package com.cyvaro.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamRcw;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.bean.exam.ExamRecordMapping;
import com.cyvaro.bean.exam.SynExam;
import com.cyvaro.bean.exam.SyncErrorExam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class LitePalUtil {
    /**
     * volatile makes a thread that reads a non-null instance also see the finished constructor,
     * which the unlocked first check in getInstance depends on.
     */
    private static volatile LitePalUtil instance;

    private LitePalUtil() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static LitePalUtil getInstance() {

        if (instance == null) {
            synchronized (LitePalUtil.class) {
                if (instance == null) {
                    instance = new LitePalUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Records one answer to a question: with no ExamRcw row for the exam's triple it inserts one
     * marked right or wrong; otherwise it rewrites the existing marks so exactly one of rightType
     * and wrongType is 1. The matching iSyd flag is set to 0 in both paths.
     */
    public synchronized void saveTraningExam(Exam exam, boolean result) {
        ExamRcw ecw = getDoingExamRcw(exam);
        if (ecw == null) {
            ExamRcw rcw = new ExamRcw();
            // The ids are stored as text because getDoingExamRcw and the updates below match them
            // with String.valueOf values.
            rcw.setCModel_Id((String.valueOf(exam.getCModel_Id())));
            rcw.setSubject_Id(String.valueOf(exam.getSubject_Id()));
            rcw.setExamId(String.valueOf(exam.getExamId()));
            rcw.setChapter_Id(exam.getChapter_Id());
            if (result) {
                rcw.setRightType(1);
                rcw.setiSydRight(0);
                Log.e("exam_order", "回答正确");
            } else {
                rcw.setWrongType(1);
                rcw.setiSydWrong(0);
                Log.e("exam_order", "回答错误");
            }
            rcw.save();
        } else {
            if (result) {
                // The update runs only when the marks differ from right=1, wrong=0; answering an
                // already-right question correctly again leaves the row, including iSydRight,
                // untouched.
                if (ecw.getRightType() != 1 || ecw.getWrongType() != 0) {
                    ContentValues values = new ContentValues();
                    values.put("rightType", 1);
                    values.put("wrongType", 0);
                    values.put("iSydRight", 0);
                    // updateAll matches on the triple rather than on ecw itself, so every row
                    // sharing that triple receives the new marks.
                    DataSupport.updateAll(ExamRcw.class, values, "ExamId = ? and Subject_Id=? and CModel_Id = ?", String.valueOf(ecw.getExamId()), ecw.getSubject_Id(),
                            ecw.getCModel_Id());
                    Log.e("exam_order", "回答正确");
                }
            } else {
                // The mirror case: a row already at right=0, wrong=1 is left alone, so iSydWrong
                // keeps whatever value it had.
                if (ecw.getRightType() != 0 || ecw.getWrongType() != 1) {
                    ContentValues values = new ContentValues();
                    values.put("rightType", 0);
                    values.put("wrongType", 1);
                    values.put("iSydWrong", 0);
                    DataSupport.updateAll(ExamRcw.class, values, "ExamId = ? and Subject_Id=? and CModel_Id = ?", String.valueOf(ecw.getExamId()), ecw.getSubject_Id(),
                            ecw.getCModel_Id());
                    Log.e("exam_order", "回答错误");
                }
            }
        }

    }

    /**
     * Same right/wrong bookkeeping as saveTraningExam, but keyed by caller-supplied strings,
     * always writing to an existing row, and setting iSydRight or iSydWrong to 1 instead of 0.
     */
    public synchronized void saveTraningExamRcw(String examId, String subject_Id, String cModel_Id, int chapter_Id, boolean result) {
        ExamRcw ecw = getDoingExamRcw(examId, subject_Id, cModel_Id);
        if (ecw == null) {
            ExamRcw rcw = new ExamRcw();
            rcw.setCModel_Id((cModel_Id));
            rcw.setSubject_Id((subject_Id));
            rcw.setExamId((examId));
            rcw.setChapter_Id(chapter_Id);
            if (result) {
                rcw.setRightType(1);
                rcw.setiSydRight(1);
            } else {
                rcw.setWrongType(1);
                rcw.setiSydWrong(1);
            }
            rcw.save();
        } else {
            // Unlike saveTraningExam there is no check of the current marks here, so every call
            // rewrites the row.
            if (result) {
                ContentValues values = new ContentValues();
                values.put("rightType", 1);
                values.put("wrongType", 0);
                values.put("iSydRight", 1);
                DataSupport.updateAll(ExamRcw.class, values, "ExamId = ? and Subject_Id=? and CModel_Id = ?", String.valueOf(ecw.getExamId()), ecw.getSubject_Id(),
                        ecw.getCModel_Id());
            } else {
                ContentValues values = new ContentValues();
                values.put("rightType", 0);
                values.put("wrongType", 1);
                values.put("iSydWrong", 1);
                DataSupport.updateAll(ExamRcw.class, values, "ExamId = ? and Subject_Id=? and CModel_Id = ?", String.valueOf(ecw.getExamId()), ecw.getSubject_Id(),
                        ecw.getCModel_Id());
            }
        }
    }

    /**
     * Clears one kind of mark for a subject and car model: type 1 clears rightType, 2 clears
     * wrongType, 3 clears collectType, each time setting the matching iSyd flag to 1. The ids are
     * ints, so they are concatenated into the SQL without quotes.
     */
    public synchronized void updateExamRcwType(int type, int subject_Id, int cModel_Id) {
        SQLiteDatabase db = Connector.getDatabase();
        String sql = "";
        if (type == 1) {
            sql = "UPDATE ExamRcw SET righttype = '0',iSydRight='1' where Subject_Id =" + String.valueOf(subject_Id) + " and CModel_Id =" + String.valueOf(cModel_Id);
        } else if (type == 2) {
            sql = "UPDATE ExamRcw SET wrongtype = '0',iSydWrong='1' where Subject_Id =" + String.valueOf(subject_Id) + " and CModel_Id =" + String.valueOf(cModel_Id);
        } else if (type == 3) {
            sql = "UPDATE ExamRcw SET collecttype = '0',iSydCollect ='1' where Subject_Id =" + String.valueOf(subject_Id) + " and CModel_Id =" + String.valueOf(cModel_Id);
        }
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The handle from Connector is closed after each call, whether or not execSQL threw.
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Same clearing as updateExamRcwType but over every ExamRcw row of every subject and model,
     * run inside one transaction.
     */
    public synchronized void updateExamRcwsydType(int type) {
        SQLiteDatabase db = Connector.getDatabase();
        String sql = "";
        if (type == 1) {
            sql = "update ExamRcw set rightType = '0',iSydRight='1'";
        } else if (type == 2) {
            sql = "update ExamRcw set wrongType = '0',iSydWrong ='1' ";
        } else if (type == 3) {
            sql = "update ExamRcw set collectType = '0' ,iSydCollect ='1'";
        }
        try {
            db.beginTransaction();
            db.execSQL(sql);
            // Without this mark, endTransaction in the finally block would roll the update back;
            // an exception from execSQL skips it for that reason.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Classifies an exam id across all subjects and models: 1 if any row has rightType 1, else 2
     * if any has wrongType 1, else 0. Right wins, so an id with one right row and one wrong row
     * yields 1.
     */
    public synchronized int isDoingExam(int examId) {
        int rightnum = DataSupport.where("ExamId = ? and rightType = ? ",
                String.valueOf(examId), "1").count(ExamRcw.class);
        int wrongnum = DataSupport.where("ExamId = ? and wrongType = ?",
                String.valueOf(examId), "1").count(ExamRcw.class);
        int collectnum = DataSupport.where("ExamId = ? and collectType = ?",
                String.valueOf(examId), "1").count(ExamRcw.class);

        if (rightnum > 0) {
            return 1;
        } else if (wrongnum > 0) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns the first ExamRcw matching the exam's triple, or null when none exists; callers use
     * null to decide between insert and update.
     */
    public synchronized ExamRcw getDoingExamRcw(Exam exam) {
        List<ExamRcw> list = DataSupport
                .where("ExamId = ? and Subject_Id = ? and CModel_Id = ?",
                        String.valueOf(exam.getExamId()),
                        String.valueOf(exam.getSubject_Id()),
                        String.valueOf(exam.getCModel_Id())).find(ExamRcw.class);
        // The query sets no order, so with duplicate rows for one triple the row returned is
        // whichever the database lists first.
        return (list.size() == 0 ? null : list.get(0));
    }

    /**
     * String-keyed twin of the lookup above, used by the string-based save and collect methods; it
     * also logs the row it finds.
     */
    public synchronized ExamRcw getDoingExamRcw(String examId, String subject_Id, String cModel_Id) {
        List<ExamRcw> list = DataSupport
                .where("ExamId = ? and Subject_Id = ? and CModel_Id = ?",
                        (examId),
                        (subject_Id),
                        (cModel_Id)).find(ExamRcw.class);
        if (list.size() == 0) {
            return null;
        } else {
            Log.e("error", list.get(0).toString());
            return list.get(0);
        }
    }


    /**
     * True when at least one row for the exam's triple has collectType 1.
     */
    public synchronized boolean isCollect(Exam exam) {
        int collectnum = DataSupport.where("ExamId = ? and collectType = ? and Subject_Id = ? and CModel_Id = ? ", String.valueOf(exam.getExamId()), "1", String.valueOf(exam.getSubject_Id()), String.valueOf(exam.getCModel_Id())).count(ExamRcw.class);
        if (collectnum > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns the collect mark on for a triple and sets iSydCollect to 1. Returns true only when a
     * new row was inserted; an existing row is updated and the result is false, and the call never
     * clears the mark.
     */
    public synchronized boolean collectExam(String examId, String subject_Id, String cModel_Id, int chapter_Id) {
        boolean result = true;
        ExamRcw ecw = getDoingExamRcw(examId, subject_Id, cModel_Id);
        if (ecw == null) {
            ExamRcw rcw = new ExamRcw();
            rcw.setCModel_Id((cModel_Id));
            rcw.setSubject_Id((subject_Id));
            rcw.setExamId((examId));
            rcw.setCollectType(1);
            rcw.setChapter_Id(chapter_Id);
            rcw.setiSydCollect(1);
            rcw.save();
        } else {
            Log.e("syc", "同步InsertCollectExamThread" + examId + subject_Id);
            ContentValues values = new ContentValues();
            values.put("collectType", 1);
            values.put("iSydCollect", 1);
            DataSupport.updateAll(ExamRcw.class, values,
                    "ExamId = ? and Subject_Id = ? and CModel_Id = ? ", (examId), (subject_Id),
                    (cModel_Id));
            // false here means the row already existed, not that the write failed.
            result = false;
        }
        return result;
    }

    /**
     * Toggles the collect mark for an exam. A missing row is inserted as collected and returns
     * true; collectType 0 becomes 1 and returns true; 1 becomes 0 and returns false; any other
     * value is left as is and returns false.
     */
    public synchronized boolean collectExam(Exam exam) {
        boolean result = true;
        ExamRcw ecw = getDoingExamRcw(exam);
        if (ecw == null) {
            ExamRcw rcw = new ExamRcw();
            rcw.setCModel_Id(String.valueOf(exam.getCModel_Id()));
            rcw.setSubject_Id(String.valueOf(exam.getSubject_Id()));
            rcw.setExamId(String.valueOf(exam.getExamId()));
            rcw.setCollectType(1);
            rcw.setChapter_Id(exam.getChapter_Id());
            // The new row does not set iSydCollect, unlike the string-keyed collectExam, which
            // sets it to 1.
            rcw.save();
        } else {
            // Both toggle branches reset iSydCollect to 0.
            if (ecw.getCollectType() == 0) {
                ContentValues values = new ContentValues();
                values.put("collectType", 1);
                values.put("iSydCollect", 0);
                DataSupport.updateAll(ExamRcw.class, values,
                        "ExamId = ? and Subject_Id = ? and CModel_Id = ? ", String.valueOf(exam.getExamId()), ecw.getSubject_Id(),
                        ecw.getCModel_Id());
            } else if (ecw.getCollectType() == 1) {
                ContentValues values = new ContentValues();
                values.put("collectType", 0);
                values.put("iSydCollect", 0);
                DataSupport.updateAll(ExamRcw.class, values,
                        "ExamId = ? and Subject_Id = ? and CModel_Id = ? ", String.valueOf(exam.getExamId()), ecw.getSubject_Id(),
                        ecw.getCModel_Id());
                result = false;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Runs a raw SELECT and maps each row into a new Exam by column name, so the query must return
     * every column read below. An empty result leaves moveToFirst false and returns an empty list.
     */
    public synchronized List<Exam> queryList(String sql, int CModeId) {
        Cursor cursor = Connector.getDatabase().rawQuery(sql, null);
        boolean hasData = cursor.moveToFirst();
        List<Exam> mData = new ArrayList<Exam>();
        while (hasData) {
            String answer = cursor.getString(cursor.getColumnIndex("answer"));
            int answercount = cursor.getInt(cursor.getColumnIndex("answercount"));
            int cmodel_id = 0;
            // CModeId 2 or 3 overrides the stored model for every row, e.g. CModeId 3 gives each
            // Exam a CModel_Id of 3; any other value keeps the row's own cmodel_id.
            if (CModeId == 2 || CModeId == 3) {
                cmodel_id = CModeId;
            } else {
                cmodel_id = cursor.getInt(cursor.getColumnIndex("cmodel_id"));
            }
            int chapter_id = cursor.getInt(cursor.getColumnIndex("chapter_id"));
            String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
            int easylevel_id = cursor.getInt(cursor.getColumnIndex("easylevel_id"));
            int easyvalue = cursor.getInt(cursor.getColumnIndex("easyvalue"));
            int errcount = cursor.getInt(cursor.getColumnIndex("errcount"));
            int examid = cursor.getInt(cursor.getColumnIndex("examid"));
            String explain = cursor.getString(cursor.getColumnIndex("explain"));
            String img = cursor.getString(cursor.getColumnIndex("img"));
            String question = cursor.getString(cursor.getColumnIndex("question"));
            // Any positive stored integer counts as true; 0 and negatives count as false.
            boolean iscommon = cursor.getInt(cursor.getColumnIndex("iscommon")) > 0 ? true : false;
            boolean isdel = cursor.getInt(cursor.getColumnIndex("isdel")) > 0 ? true : false;
            boolean iserrlib = cursor.getInt(cursor.getColumnIndex("iserrlib")) > 0 ? true : false;
            if (iserrlib)
                Log.e("error", "iserror是true" + question);
            String jsid = cursor.getString(cursor.getColumnIndex("jsid"));
            int knowtype_id = cursor.getInt(cursor.getColumnIndex("knowtype_id"));
            String opta = cursor.getString(cursor.getColumnIndex("opta"));
            String optb = cursor.getString(cursor.getColumnIndex("optb"));
            String optc = cursor.getString(cursor.getColumnIndex("optc"));
            String optd = cursor.getString(cursor.getColumnIndex("optd"));
            int phase_id = cursor.getInt(cursor.getColumnIndex("phase_id"));
            int qtype_id = cursor.getInt(cursor.getColumnIndex("qtype_id"));
            double rightrate = cursor.getDouble(cursor.getColumnIndex("rightrate"));
            int ssort = cursor.getInt(cursor.getColumnIndex("ssort"));
            int section = cursor.getInt(cursor.getColumnIndex("section"));
            int subject_id = cursor.getInt(cursor.getColumnIndex("subject_id"));
            int texttype_id = cursor.getInt(cursor.getColumnIndex("texttype_id"));
            Exam exam = new Exam();
            exam.setExamId(examid);
            exam.setErrCount(errcount);
            exam.setEasyValue(easyvalue);
            exam.setQuestion(question);
            exam.setAnswer(answer);
            exam.setCModel_Id(cmodel_id);
            exam.setChapter_Id(chapter_id);
            exam.setAnswerCount(answercount);
            exam.setCreateTime(createtime);
            exam.setEasyLevel_Id(easylevel_id);
            exam.setExplain(explain);
            exam.setImg(img);
            exam.setIsCommon(iscommon);
            exam.setIsDel(isdel);
            // IsErrLib is set to false for every returned Exam; the iserrlib column above only
            // decides whether the row is logged.
            exam.setIsErrLib(false);
            exam.setJsId(jsid);
            exam.setKnowType_Id(knowtype_id);
            exam.setOptA(opta);
            exam.setOptB(optb);
            exam.setOptC(optc);
            exam.setOptD(optd);
            exam.setPhase_Id(phase_id);
            exam.setQType_Id(qtype_id);
            exam.setQuestion(question);
            exam.setRightRate(rightrate);
            exam.setSSort(ssort);
            exam.setSection(section);
            exam.setSubject_Id(subject_id);
            exam.setTextType_Id(texttype_id);
            mData.add(exam);
            hasData = cursor.moveToNext();
        }
        // The cursor is closed only after the loop ends normally; an exception while reading a
        // column would leave it open.
        cursor.close();
        return mData;
    }

    /**
     * Bulk-inserts questions into Exam with one compiled statement inside one transaction. It
     * returns true only when every row went in; an empty or null list returns false without
     * touching the database.
     */
    public synchronized boolean insertExamBySql(List<Exam> examlist) {
        boolean result = false;
        if (examlist != null && examlist.size() > 0) {
            SQLiteDatabase db = Connector.getDatabase();
            try {
                String sql = "insert into Exam (answer,answercount,cmodel_id,chapter_id,createtime,easylevel_id,easyvalue,errcount,examid,explain,img,iscommon,isdel,iserrlib,jsid,knowtype_id,opta,optb,optc,optd,phase_id,province_id,qtype_id,question,rightrate,ssort,section,subject_id,texttype_id)  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement stat = db.compileStatement(sql);
                db.beginTransaction();
                Log.e("Exam", "" + examlist.size());
                for (Exam exam : examlist) {
                    // Optional values left unbound below are null, not the previous exam's.
                    stat.clearBindings();
                    stat.bindString(1, exam.getAnswer());
                    stat.bindLong(2, exam.getAnswerCount());
                    stat.bindLong(3, exam.getCModel_Id());
                    stat.bindLong(4, exam.getChapter_Id());
                    stat.bindString(5, exam.getCreateTime());
                    stat.bindLong(6, exam.getEasyLevel_Id());
                    stat.bindLong(7, exam.getEasyValue());
                    stat.bindLong(8, exam.getErrCount());
                    stat.bindLong(9, exam.getExamId());
                    if (!TextUtils.isEmpty(exam.getExplain()))
                        stat.bindString(10, exam.getExplain());
                    if (!TextUtils.isEmpty(exam.getImg()))
                        stat.bindString(11, exam.getImg());
                    // iscommon, isdel and iserrlib are stored as 0 for every inserted question,
                    // whatever the Exam objects hold.
                    stat.bindLong(12, 0);
                    stat.bindLong(13, 0);
                    stat.bindLong(14, 0);
                    if (!TextUtils.isEmpty(exam.getJsId()))
                        stat.bindString(15, exam.getJsId());
                    stat.bindLong(16, exam.getKnowType_Id());
                    stat.bindString(17, exam.getOptA());
                    stat.bindString(18, exam.getOptB());
                    if (!TextUtils.isEmpty(exam.getOptC()))
                        stat.bindString(19, exam.getOptC());
                    if (!TextUtils.isEmpty(exam.getOptD()))
                        stat.bindString(20, exam.getOptD());
                    stat.bindLong(21, exam.getPhase_Id());
                    stat.bindLong(22, exam.getProvince_Id());
                    stat.bindLong(23, exam.getQType_Id());
                    stat.bindString(24, exam.getQuestion());
                    // The rate is truncated toward zero before storage, e.g. 85.6 becomes 85 and
                    // 0.85 becomes 0.
                    stat.bindLong(25, new Double(exam.getRightRate()).longValue());
                    stat.bindLong(26, exam.getSSort());
                    stat.bindLong(27, exam.getSection());
                    stat.bindLong(28, exam.getSubject_Id());
                    stat.bindLong(29, exam.getTextType_Id());
                    long rId = stat.executeInsert();
                    if (rId < 0) {
                        // Returning here skips setTransactionSuccessful, so endTransaction in the
                        // finally block rolls back every row already inserted in this batch.
                        return false;
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        // This method ends the transaction but, unlike the other batch inserts,
                        // does not close the handle.
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }


    /**
     * Creates one ExamRcw row per Exam in a single transaction, all with zeroed marks and flags,
     * so the questions exist as unanswered entries. It returns false for an empty list, on an
     * exception, or when any insert reports a negative row id; in those cases the whole batch is
     * rolled back.
     */
    public synchronized boolean insertExamRcwBySql(List<Exam> examlist) {
        boolean result = false;
        if (examlist != null && examlist.size() > 0) {
            SQLiteDatabase db = Connector.getDatabase();
            try {
                String sql = "insert into ExamRcw (cmodel_id,useranswer,examid,subject_id,collecttype,isydcollect,isydright,isydwrong,righttype,chapter_id,wrongtype)  values(?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement stat = db.compileStatement(sql);
                db.beginTransaction();
                for (Exam exam : examlist) {
                    // Each column takes the Exam's own value: Answer2 is the option code last
                    // tapped; the collect/right/wrong marks start at 0.
                    stat.clearBindings();
                    stat.bindLong(1, exam.getCModel_Id());
                    // An empty or null Answer2 leaves useranswer unbound, and clearBindings above
                    // makes that NULL.
                    if (!TextUtils.isEmpty(exam.getAnswer2()))
                        stat.bindString(2, exam.getAnswer2());
                    stat.bindLong(3, exam.getExamId());
                    stat.bindLong(4, exam.getSubject_Id());
                    stat.bindLong(5, 0);
                    stat.bindLong(6, 0);
                    stat.bindLong(7, 0);
                    stat.bindLong(8, 0);
                    stat.bindLong(9, 0);
                    stat.bindLong(10, exam.getChapter_Id());
                    stat.bindLong(11, 0);
                    long rId = stat.executeInsert();
                    if (rId < 0) {
                        return false;
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }


    /**
     * Returns the questions from all that are either absent from right or present in error,
     * matched by ExamId. Example: all {1,2,3}, right {1,2}, error {2} gives {2,3}. Each check
     * scans a list, so the cost grows with all times the sizes of right and error.
     */
    public List<Exam> getUnDOList(List<Exam> all, List<Exam> right,
                                  List<Exam> error) {
        List<Exam> undolist = new ArrayList<Exam>();
        for (int i = 0; i < all.size(); i++) {
            if (!isInList(all.get(i), right) || isInList(all.get(i), error)) {
                undolist.add(all.get(i));
            }
        }
        return undolist;
    }

    /**
     * Linear scan comparing ExamId with ==; the first match returns true, and an empty list
     * returns false.
     */
    public boolean isInList(Exam exam, List<Exam> list) {
        for (int i = 0; i < list.size(); i++) {
            if (exam.getExamId() == list.get(i).getExamId()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void QueryRightExamSize(int subject_Id, int CMode_Id, int righttype) {

    }

    /**
     * Builds one Exam per mapping by loading the question by id and overlaying the mapping's data:
     * the car model passed in, the stored answer as Answer2, and the mapping type in SSort. Every
     * mapped ExamId is expected to exist in Exam, because the loaded question is used without a
     * null check.
     */
    public synchronized List<Exam> QueryExamRecordList(List<ExamRecordMapping> mappings, int carModel) {
        List<Exam> result = new ArrayList<Exam>();
        for (int i = 0; i < mappings.size(); i++) {
            Exam exam = QueryExamByID(mappings.get(i).getExamId());
            exam.setCModel_Id(carModel);
            exam.setAnswer2(mappings.get(i).getAnswer());
            exam.setSSort(mappings.get(i).getType());
            // Type 0 marks the question as not in the error library; any other type marks it as in
            // it.
            if (mappings.get(i).getType() == 0) {
                exam.setIsErrLib(false);
            } else {
                exam.setIsErrLib(true);
            }
            result.add(exam);
        }
        return result;
    }

    /**
     * Same overlay as QueryExamRecordList but keeps only mappings of type 1, so every returned
     * Exam has IsErrLib true.
     */
    public synchronized List<Exam> QueryExamRecordErrorList(List<ExamRecordMapping> mappings, int carModel) {
        List<Exam> result = new ArrayList<Exam>();
        for (int i = 0; i < mappings.size(); i++) {
            if (mappings.get(i).getType() == 1) {
                Exam exam = QueryExamByID(mappings.get(i).getExamId());
                exam.setCModel_Id(carModel);
                exam.setAnswer2(mappings.get(i).getAnswer());
                exam.setSSort(mappings.get(i).getType());
                exam.setIsErrLib(true);
                result.add(exam);
            }

        }
        return result;
    }

    /**
     * Loads one question by id through queryList with mode 0, so the stored cmodel_id is kept. It
     * returns the first match or null.
     */
    public synchronized Exam QueryExamByID(int examid) {
        String sql = "select * from Exam where ExamId ='" + String.valueOf(examid) + "'";
        List<Exam> result = queryList(sql, 0);
        return result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Text-id variant. An id such as a'b becomes the literal 'a''b'. A null id is turned into the
     * text null by String.valueOf.
     */
    public synchronized Exam QueryExamByID(String examid) {
        // escape quotes so the id cannot break out of the SQL literal
        String sql = "select * from Exam where ExamId ='" + String.valueOf(examid).replace("'", "''") + "'";
        List<Exam> result = queryList(sql, 0);
        return result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Returns the best-scoring ExamRecord for a subject and model. SQLite fills the bare columns
     * UseSecond, ExamTime, TotalCount and result from the row that holds the maximum score.
     */
    public synchronized ExamRecord QueryExamRecordMax(int subject_Id, int CModel_Id) {
        // An aggregate query without GROUP BY always yields exactly one row, so the ORDER BY has
        // no effect and the loop below runs once.
        String sql = "select Max(Score) as Score, UseSecond ,ExamTime , TotalCount , result from ExamRecord where Subject_Id = '" + String.valueOf(subject_Id) + "' and CModel_Id = '" + String.valueOf(CModel_Id) + "' order by UseSecond DESC";
        Cursor cursor = Connector.getDatabase().rawQuery(sql, null);
        boolean hasData = cursor.moveToFirst();
        List<ExamRecord> mData = new ArrayList<ExamRecord>();
        while (hasData) {
            ExamRecord record = new ExamRecord();
            int score = cursor.getInt(cursor.getColumnIndex("Score"));
            int usersecond = cursor.getInt(cursor.getColumnIndex("usesecond"));
            String examtime = cursor.getString(cursor.getColumnIndex("examtime"));
            int TotalCount = cursor.getInt(cursor.getColumnIndex("totalcount"));
            String result = cursor.getString(cursor.getColumnIndex("result"));
            record.setScore(score);
            record.setUseSecond(usersecond);
            record.setExamTime(examtime);
            record.setTotalCount(TotalCount);
            record.setResult(result);
            // Subject_Id comes from the argument; CModel_Id is not copied onto the record.
            record.setSubject_Id(subject_Id);
            mData.add(record);
            hasData = cursor.moveToNext();
        }
        cursor.close();
        // With no matching records that single row is all NULL, so a null ExamTime is how the
        // empty case is detected, and null is returned.
        return mData.get(0).getExamTime() == null ? null : mData.get(0);
    }

    /**
     * Loads the questions whose ExamRcw row for this subject and model has the given column equal
     * to value. For example, columnwhere "wrongType" and value 1 select wrongly answered
     * questions. columnwhere is spliced in as raw SQL, so it must be a column name.
     */
    public synchronized List<Exam> QueryRightExam(int subject_Id, int CModel_Id, String columnwhere, int value) {
        String sql = "select * from Exam where ExamId IN (select ExamId from ExamRcw where Subject_Id =  '" + String.valueOf(subject_Id) + "' and CModel_Id ='" + String.valueOf(CModel_Id) + "' and " + columnwhere + "= '" + String.valueOf(value) + "')";
        Log.e("sql", sql);
        return queryList(sql, 0);
    }

    public synchronized void QueryNumExamMapping(int subject_Id, int CModel_Id, int chapter_Id) {
        String sql = "select * from ExamRecordMapping where Subject_Id =  '" + String.valueOf(subject_Id) + "' and CModel_Id ='" + String.valueOf(CModel_Id) + "' and Chapter_Id = '" + String.valueOf(chapter_Id) + "'";
        Connector.getDatabase().rawQuery(sql, null).close();

    }

    /**
     * ExamTime is the only key used: true when any stored ExamRecord has the same time text. A
     * null time is compared as the text null.
     */
    public synchronized boolean isExamRecordSync(ExamRecord record) {
        int numbers = DataSupport.where("ExamTime = ? ", String.valueOf(record.getExamTime())).count(ExamRecord.class);
        return numbers > 0;
    }

    /**
     * Inserts only score, usesecond and examtime for each record, in one transaction. All three
     * placeholders are rebound on every pass, so no value carries over from the previous record.
     */
    public synchronized boolean insertExamRecordBySQL(List<ExamRecord> recordlist) {
        boolean result = false;
        if (recordlist != null && recordlist.size() > 0) {
            SQLiteDatabase db = Connector.getDatabase();
            try {
                String sql = "insert into ExamRecord (score,usesecond,examtime)  values(?,?,?)";
                SQLiteStatement stat = db.compileStatement(sql);
                db.beginTransaction();
                for (ExamRecord examrecord : recordlist) {
                    stat.bindLong(1, examrecord.getScore());
                    stat.bindLong(2, examrecord.getUseSecond());
                    // Every T in the time text becomes a space, turning an ISO-style date-time
                    // separator into the form stored here. A null ExamTime throws, the exception
                    // is printed and the batch is rolled back with a false result.
                    stat.bindString(3, examrecord.getExamTime().replace("T", " "));
                    long rId = stat.executeInsert();
                    if (rId < 0) {
                        return false;
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return result;
    }


    /**
     * Sets iSynchronized to 1 on every ExamRecord whose ExamTime equals this record's, so
     * duplicates sharing a time are all marked.
     */
    public synchronized void updateExamRecord(ExamRecord record) {
        ContentValues values = new ContentValues();
        values.put("iSynchronized", 1);
        DataSupport.updateAll(ExamRecord.class, values,
                "ExamTime = ?", String.valueOf(record.getExamTime()));
    }


    public synchronized void InsertWrongExamRcw(List<SynExam> wrongexamlist) {

        for (int i = 0; i < wrongexamlist.size(); i++) {
            Exam exam = new Exam();

        }
    }


    /**
     * Stores the answer on every ExamRecordMapping row for the triple, across all exam times.
     */
    public synchronized void updateExamMapping(int examid, String answer, int subjectid, int cmodelid) {
        ContentValues values = new ContentValues();
        values.put("answer", answer);
        DataSupport.updateAll(ExamRecordMapping.class, values,
                "ExamId = ? and Subject_Id = ? and CModel_Id = ? ", String.valueOf(examid), String.valueOf(subjectid), String.valueOf(cmodelid));
    }

    /**
     * 更新题目答案
     *
     * @param array      题目 id 与答案（id/val）
     * @param subjectId
     * @param carModelId
     * @param time       考试时间
     */
    public synchronized void updateExamMappingAnswer(JSONArray array, String rightIds, String errorsId, int subjectId, int carModelId, String time) {
        // Each element supplies an id and a val. With org.json, a missing id reads as 0 and a
        // missing val as an empty string. A non-object element makes optJSONObject return null,
        // and the resulting exception rolls back every update made in this call.
        SQLiteDatabase db = Connector.getDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < array.length(); i++) {
                JSONObject anJsonObject = array.optJSONObject(i);
                int id = anJsonObject.optInt("id");
                String val = anJsonObject.optString("val");
                ContentValues cv = new ContentValues();
                cv.put("answer", val);
                // ExamTime is part of the match, so only that session's mapping rows get the new
                // answer.
                db.update("ExamRecordMapping", cv, "ExamId = ? and Subject_Id = ? and CModel_Id = ? and ExamTime = ? ",
                        new String[]{String.valueOf(id), String.valueOf(subjectId), String.valueOf(carModelId), time});
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * 更新题目的 type
     *
     * @param examId 逗号分隔的题目 id
     */
    public void updateExamMappingType(String examId, int type, int subjectId, int carModelId, String examTime) {
        // Unlike most methods here this one is not synchronized, so it can run alongside the
        // others.
        SQLiteDatabase db = Connector.getDatabase();
        try {
            db.beginTransaction();
            // A list such as "12,15" yields two updates; each piece is passed to the query as is,
            // with no trimming.
            String[] itemids = examId.split(",");
            for (int i = 0; i < itemids.length; i++) {
                ContentValues cv = new ContentValues();
                cv.put("type", type);
                db.update("ExamRecordMapping", cv, "ExamId = ? and Subject_Id = ? and CModel_Id = ? and ExamTime = ?", new String[]{itemids[i], String.valueOf(subjectId), String.valueOf(carModelId), examTime});
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Inserts one ExamRecordMapping row per question, all sharing the same car model, exam time,
     * record id and subject, so the session's questions can later be found by ExamTime. A null
     * ExamTime makes bindString throw, which is printed and returns false after rollback.
     */
    public synchronized boolean insertExamMappingBySql(List<Exam> examlist, int subject_id, int CModel_id, String ExamTime, int ExamRecordId) {
        boolean result = false;
        if (examlist != null && examlist.size() > 0) {
            SQLiteDatabase db = Connector.getDatabase();
            try {
                String sql = "insert into ExamRecordMapping (cmodel_id,examid,examtime,ExamRecordId,subject_id)  values(?,?,?,?,?)";
                SQLiteStatement stat = db.compileStatement(sql);
                db.beginTransaction();
                for (Exam exam : examlist) {
                    stat.bindLong(1, CModel_id);
                    stat.bindLong(2, exam.getExamId());
                    stat.bindString(3, ExamTime);
                    stat.bindLong(4, ExamRecordId);
                    stat.bindLong(5, subject_id);
                    long rId = stat.executeInsert();
                    if (rId < 0) {
                        return false;
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return result;
    }


    /**
     * Imports records from a JSON array, inserting only the objects whose IsExam is true and
     * skipping the rest. If none qualify, the empty transaction still commits and the method
     * returns true.
     */
    public synchronized boolean insertExamRecordBySql(JSONArray recordlist) {
        boolean result = false;
        if (recordlist != null && recordlist.length() > 0) {
            SQLiteDatabase db = Connector.getDatabase();
            try {
                String sql = "insert into ExamRecord (examrecordid,subject_id,cmodel_id,examtime,usesecond,score,ispass,totalcount,rightcount,errorcount,ignorecount,isynchronized,result)  values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement stat = db.compileStatement(sql);
                db.beginTransaction();
                for (int i = 0; i < recordlist.length(); i++) {
                    JSONObject o = recordlist.optJSONObject(i);
                    boolean IsExam = o.optBoolean("IsExam");
                    if (IsExam) {
                        stat.bindLong(1, o.optInt("RecordId"));
                        stat.bindLong(2, o.optInt("Subject_Id"));
                        stat.bindLong(3, o.optInt("CModel_Id"));
                        String ExamDate = o.optString("ExamDate");
                        // The date text is cut at its first '.', e.g. "10:20:30.45" becomes
                        // "10:20:30". A value without '.' is kept whole.
                        stat.bindString(4, ExamDate.indexOf(".") < 0 ? ExamDate : ExamDate.substring(0, ExamDate.indexOf(".")));
                        stat.bindLong(5, o.optInt("UseSecond"));
                        stat.bindLong(6, o.optInt("Score"));
                        // The boolean IsPass is stored as 1 or 0; a missing key reads as false and
                        // stores 0.
                        if (o.optBoolean("IsPass")) {
                            stat.bindLong(7, 1);
                        } else {
                            stat.bindLong(7, 0);
                        }
                        stat.bindLong(8, o.optInt("TotalCount"));
                        stat.bindLong(9, o.optInt("RightCount"));
                        stat.bindLong(10, o.optInt("ErrorCount"));
                        stat.bindLong(11, o.optInt("IgnoreCount"));
                        // Imported records are stored with isynchronized 1, the same value
                        // updateExamRecord writes.
                        stat.bindLong(12, 1);
                        // The full source object is kept as JSON text in the result column.
                        stat.bindString(13, o.toString());
                        long rId = stat.executeInsert();
                        if (rId < 0) {
                            return false;
                        }
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
        return result;
    }

    /**
     * Inserts one ExamRcw row per id in the comma-separated ExamIds of ee, all sharing its model,
     * chapter and subject, inside one transaction. It returns false for a null ee, an exception,
     * or a negative row id, and rolls back on the failure paths.
     */
    public synchronized boolean insertExamRwcBySql(SyncErrorExam ee) {
        boolean result = false;
        if (ee != null) {
            SQLiteDatabase db = Connector.getDatabase();
            try {
                String sql = "insert into ExamRcw (cmodel_id,chapter_id,examid,subject_id,collecttype,isydcollect,isydright,isydwrong,righttype,useranswer,wrongtype)  values(?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement stat = db.compileStatement(sql);
                db.beginTransaction();
                String[] ids = ee.getExamIds().split(",");
                for (int i = 0; i < ids.length; i++) {
                    // Model and subject are bound as text, matching the string ids ExamRcw queries
                    // use elsewhere.
                    stat.bindString(1, String.valueOf(ee.getCModel_Id()));
                    stat.bindLong(2, ee.getChapter_Id());
                    stat.bindString(3, ids[i]);
                    stat.bindString(4, String.valueOf(ee.getSubject_Id()));
                    // Only the first six placeholders are ever bound; isydright, isydwrong,
                    // righttype, useranswer and wrongtype are left unbound and go in as NULL.
                    stat.bindLong(5, 0);
                    stat.bindLong(6, 0);
                    long rId = stat.executeInsert();
                    if (rId < 0) {
                        return false;
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return result;
    }
}
