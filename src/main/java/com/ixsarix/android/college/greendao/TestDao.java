/*
 * Maps Test entities to and from the TEST table for greenDAO. Several sequences all follow the
 * same order, id at 0 through likeType at 20: the Properties ordinals, the column order in
 * createTable, the bind indexes in both bindValues methods and the cursor offsets in both
 * readEntity methods. A column added or moved must therefore be changed in all of them together.
 * Writes go from entity to statement through bindValues, reads go from cursor to entity through
 * readEntity, and after an insert the new row id is copied back into the entity as its key.
 */
package com.ixsarix.android.college.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixsarix.android.college.newykt.business.exam.entity.Test;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The generic parameters fix the entity as Test and the key as Long, which is the type readKey,
 * getKey and updateKeyAfterInsert return.
 */
public class TestDao extends AbstractDao<Test, Long> {

    public static final String TABLENAME = "TEST";

    /**
     * Properties of entity Test.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, the entity property name, a primary-key
         * flag and a column name; only Id is the key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Remark = new Property(1, String.class, "remark", false, "REMARK");
        public final static Property TestAnswer = new Property(2, String.class, "testAnswer", false, "TEST_ANSWER");
        /**
         * Named TestIdField in Java, but its property name is testId and its column is TEST_ID,
         * which is what queries on it match.
         */
        public final static Property TestIdField = new Property(3, String.class, "testId", false, "TEST_ID");
        public final static Property TestOptions = new Property(4, String.class, "testOptions", false, "TEST_OPTIONS");
        public final static Property TestStem = new Property(5, String.class, "testStem", false, "TEST_STEM");
        /**
         * testType and answerStatus use primitive int, matching their NOT NULL columns.
         */
        public final static Property TestType = new Property(6, int.class, "testType", false, "TEST_TYPE");
        public final static Property PaperAnswer = new Property(7, String.class, "paperAnswer", false, "PAPER_ANSWER");
        public final static Property IsValid = new Property(8, String.class, "isValid", false, "IS_VALID");
        public final static Property TestBatchId = new Property(9, String.class, "testBatchId", false, "TEST_BATCH_ID");
        public final static Property AnswerStatus = new Property(10, int.class, "answerStatus", false, "ANSWER_STATUS");
        public final static Property ErrorTestId = new Property(11, String.class, "errorTestId", false, "ERROR_TEST_ID");
        /**
         * errorCount, testNo and isCollect are Integer, so their columns accept NULL and
         * readEntity maps NULL back to null.
         */
        public final static Property ErrorCount = new Property(12, Integer.class, "errorCount", false, "ERROR_COUNT");
        public final static Property TestNo = new Property(13, Integer.class, "testNo", false, "TEST_NO");
        public final static Property ExercisesId = new Property(14, String.class, "exercisesId", false, "EXERCISES_ID");

        /**
         * Ordinals 15 to 20 continue the same sequence; downCount and upCount are stored as text,
         * not as integers.
         */
        public final static Property IsCollect = new Property(15, Integer.class, "isCollect", false, "IS_COLLECT");
        public final static Property CourseId = new  Property(16, String.class, "courseId", false, "COURSE_ID");
        public final static Property PlanId = new  Property(17, String.class, "planId", false, "PLAN_ID");
        public final static Property DownCount = new  Property(18, String.class, "downCount", false, "DOWN_COUNT");
        public final static Property UpCount = new  Property(19, String.class, "upCount", false, "UP_COUNT");
        public final static Property LikeType = new  Property(20, String.class, "likeType", false, "LIKE_TYPE");
    };


    public TestDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its cloned config so this DAO works within that session's
     * identity scope.
     */
    public TestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when TEST already exists; with false it
        // fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the key an alias of SQLite's rowid, which is why an insert
        // with no id gets a generated one.
        db.execSQL("CREATE TABLE " + constraint + "\"TEST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMARK\" TEXT," + // 1: remark
                "\"TEST_ANSWER\" TEXT," + // 2: testAnswer
                "\"TEST_ID\" TEXT," + // 3: testId
                "\"TEST_OPTIONS\" TEXT," + // 4: testOptions
                "\"TEST_STEM\" TEXT," + // 5: testStem
                "\"TEST_TYPE\" INTEGER NOT NULL ," + // 6: testType
                "\"PAPER_ANSWER\" TEXT," + // 7: paperAnswer
                "\"IS_VALID\" TEXT," + // 8: isValid
                "\"TEST_BATCH_ID\" TEXT," + // 9: testBatchId
                "\"ANSWER_STATUS\" INTEGER NOT NULL ," + // 10: answerStatus
                "\"ERROR_TEST_ID\" TEXT," + // 11: errorTestId
                "\"ERROR_COUNT\" INTEGER," + // 12: errorCount
                "\"TEST_NO\" INTEGER," + // 13: testNo
                "\"EXERCISES_ID\" TEXT," + // 14: exercisesId
                "\"IS_COLLECT\" INTEGER," + // 15: isCollect
                "\"COURSE_ID\" TEXT," + // 16: courseId
                "\"PLAN_ID\" TEXT," + // 17: planId
                "\"DOWN_COUNT\" TEXT," + // 18: downCount
                "\"UP_COUNT\" TEXT," + // 19: upCount
                "\"LIKE_TYPE\" TEXT);"); // 20: likeType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails; DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEST\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity into a prepared insert or update statement through greenDAO's Database
     * wrapper. Bind index n holds the property with ordinal n-1; for example testBatchId, ordinal
     * 9, goes to index 10.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Test entity) {
        // Clearing first matters because the statement is reused. A null field is skipped below,
        // and without this step it would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // The id is bound only when set; if it is left NULL, the INTEGER PRIMARY KEY column takes
        // a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(2, remark);
        }
 
        String testAnswer = entity.getTestAnswer();
        if (testAnswer != null) {
            stmt.bindString(3, testAnswer);
        }
 
        String testId = entity.getTestId();
        if (testId != null) {
            stmt.bindString(4, testId);
        }
 
        String testOptions = entity.getTestOptions();
        if (testOptions != null) {
            stmt.bindString(5, testOptions);
        }
 
        String testStem = entity.getTestStem();
        if (testStem != null) {
            stmt.bindString(6, testStem);
        }
        // testType, like answerStatus further down, is bound with no null check, matching its NOT
        // NULL column.
        stmt.bindLong(7, entity.getTestType());
 
        String paperAnswer = entity.getPaperAnswer();
        if (paperAnswer != null) {
            stmt.bindString(8, paperAnswer);
        }
 
        String isValid = entity.getIsValid();
        if (isValid != null) {
            stmt.bindString(9, isValid);
        }
 
        String testBatchId = entity.getTestBatchId();
        if (testBatchId != null) {
            stmt.bindString(10, testBatchId);
        }
        stmt.bindLong(11, entity.getAnswerStatus());
 
        String errorTestId = entity.getErrorTestId();
        if (errorTestId != null) {
            stmt.bindString(12, errorTestId);
        }
 
        // Integer values are bound as longs only when present; a null Integer leaves the parameter
        // NULL.
        Integer errorCount = entity.getErrorCount();
        if (errorCount != null) {
            stmt.bindLong(13, errorCount);
        }
 
        Integer testNo = entity.getTestNo();
        if (testNo != null) {
            stmt.bindLong(14, testNo);
        }
 
        String exercisesId = entity.getExercisesId();
        if (exercisesId != null) {
            stmt.bindString(15, exercisesId);
        }

        Integer isCollect = entity.getIsCollect();
        if (isCollect != null) {
            stmt.bindLong(16, isCollect);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(17, courseId);
        }

        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(18, planId);
        }

        String downCount = entity.getDownCount();
        if (downCount != null) {
            stmt.bindString(19, downCount);
        }

        String upCount = entity.getUpCount();
        if (upCount != null) {
            stmt.bindString(20, upCount);
        }

        String likeType = entity.getLikeType();
        if (likeType != null) {
            stmt.bindString(21, likeType);
        }
    }

    /**
     * Does the same binding as the Database overload, but for a raw Android SQLiteStatement; the
     * two must be kept identical in index and order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Test entity) {
        // The reset is needed here for the same reason as in the other overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(2, remark);
        }
 
        String testAnswer = entity.getTestAnswer();
        if (testAnswer != null) {
            stmt.bindString(3, testAnswer);
        }
 
        String testId = entity.getTestId();
        if (testId != null) {
            stmt.bindString(4, testId);
        }
 
        String testOptions = entity.getTestOptions();
        if (testOptions != null) {
            stmt.bindString(5, testOptions);
        }
 
        String testStem = entity.getTestStem();
        if (testStem != null) {
            stmt.bindString(6, testStem);
        }
        stmt.bindLong(7, entity.getTestType());
 
        String paperAnswer = entity.getPaperAnswer();
        if (paperAnswer != null) {
            stmt.bindString(8, paperAnswer);
        }
 
        String isValid = entity.getIsValid();
        if (isValid != null) {
            stmt.bindString(9, isValid);
        }
 
        String testBatchId = entity.getTestBatchId();
        if (testBatchId != null) {
            stmt.bindString(10, testBatchId);
        }
        stmt.bindLong(11, entity.getAnswerStatus());
 
        String errorTestId = entity.getErrorTestId();
        if (errorTestId != null) {
            stmt.bindString(12, errorTestId);
        }
 
        Integer errorCount = entity.getErrorCount();
        if (errorCount != null) {
            stmt.bindLong(13, errorCount);
        }
 
        Integer testNo = entity.getTestNo();
        if (testNo != null) {
            stmt.bindLong(14, testNo);
        }
 
        String exercisesId = entity.getExercisesId();
        if (exercisesId != null) {
            stmt.bindString(15, exercisesId);
        }

        Integer isCollect = entity.getIsCollect();
        if (isCollect != null) {
            stmt.bindLong(16, isCollect);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(17, courseId);
        }

        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(18, planId);
        }

        String downCount = entity.getDownCount();
        if (downCount != null) {
            stmt.bindString(19, downCount);
        }

        String upCount = entity.getUpCount();
        if (upCount != null) {
            stmt.bindString(20, upCount);
        }

        String likeType = entity.getLikeType();
        if (likeType != null) {
            stmt.bindString(21, likeType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public Test readEntity(Cursor cursor, int offset) {
        // Builds a new Test through its 21-argument constructor in column order. offset is where
        // this entity's columns start in the cursor row, so with offset 5 the testType value is
        // read from column 11.
        Test entity = new Test( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remark
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // testAnswer
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // testOptions
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // testStem
            cursor.getInt(offset + 6), // testType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // paperAnswer
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isValid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // testBatchId
            cursor.getInt(offset + 10), // answerStatus
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // errorTestId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // errorCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // testNo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // exercisesId
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20)// likeType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Test entity, int offset) {
        // Refills an existing entity in place from the same column positions, so every field is
        // overwritten, including those whose column is NULL in the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemark(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTestAnswer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestOptions(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTestStem(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // getInt is called with no isNull check because the NOT NULL columns always hold a value.
        entity.setTestType(cursor.getInt(offset + 6));
        entity.setPaperAnswer(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsValid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTestBatchId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAnswerStatus(cursor.getInt(offset + 10));
        entity.setErrorTestId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setErrorCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setTestNo(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setExercisesId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsCollect(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setCourseId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPlanId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDownCount(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUpCount(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLikeType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Test entity, long rowId) {
        // The SQLite row id is the _id value, so this is where the entity learns its generated
        // key; a Test inserted with a null id holds the new number afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Test entity) {
        // Returns null both for a null entity and for an entity whose id is not yet set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Test entity) {
        // greenDAO's save uses this to choose between update, when an id is present, and insert,
        // when it is null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls, which rewrite the row identified by the entity's
        // key.
        return true;
    }
    
}
