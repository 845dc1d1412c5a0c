/*
 * Maps Answer entities to the six-column ANSWER table for greenDAO. createTable and dropTable run
 * the DDL. bindValues copies an entity's fields into an insert or update statement, readEntity
 * copies a cursor row back, and updateKeyAfterInsert stores the new rowid in the entity. The
 * Properties ordinals fix the column order, and the DDL, the binding and the reading all rely on
 * that same order, so a column that is added or moved must change all of them together.
 */
package com.ixsarix.android.college.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixsarix.android.college.newykt.business.exam.entity.Answer;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ANSWER": the user's answers to the questions of a batch (entity Answer), made
 * like TestDao.
 */
public class AnswerDao extends AbstractDao<Answer, Long> {

    public static final String TABLENAME = "ANSWER";

    /**
     * Properties of entity Answer; each ordinal is its column position and its bind index minus one.
     */
    public static class Properties {
        /**
         * true marks this as the primary key; a Long lets the id be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TestId = new Property(1, String.class, "testId", false, "TEST_ID");
        public final static Property PaperAnswer = new Property(2, String.class, "paperAnswer", false, "PAPER_ANSWER");
        public final static Property TestBatchId = new Property(3, String.class, "testBatchId", false, "TEST_BATCH_ID");
        /**
         * answerStatus is a primitive int, so its column is NOT NULL and it is always bound and
         * read directly.
         */
        public final static Property AnswerStatus = new Property(4, int.class, "answerStatus", false, "ANSWER_STATUS");
        public final static Property PersonalId = new Property(5, String.class, "personalId", false, "PERSONAL_ID");
    }

    public AnswerDao(DaoConfig config) {
        super(config);
    }

    public AnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, this prefix turns the statement into CREATE TABLE IF NOT EXISTS,
        // so running it on an existing table does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, INTEGER PRIMARY KEY makes _id an alias of the rowid, so a row inserted with a
        // NULL id gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"ANSWER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEST_ID\" TEXT," + // 1: testId
                "\"PAPER_ANSWER\" TEXT," + // 2: paperAnswer
                "\"TEST_BATCH_ID\" TEXT," + // 3: testBatchId
                "\"ANSWER_STATUS\" INTEGER NOT NULL ," + // 4: answerStatus
                "\"PERSONAL_ID\" TEXT);"); // 5: personalId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANSWER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Answer entity) {
        // Cleared first because a reused statement keeps the previous entity's values; after
        // clearing, a null field left unbound is written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one more than the Properties ordinal: id has ordinal 0 and
            // binds at 1.
            stmt.bindLong(1, id);
        }
        String testId = entity.getTestId();
        if (testId != null) {
            stmt.bindString(2, testId);
        }
        String paperAnswer = entity.getPaperAnswer();
        if (paperAnswer != null) {
            stmt.bindString(3, paperAnswer);
        }
        String testBatchId = entity.getTestBatchId();
        if (testBatchId != null) {
            stmt.bindString(4, testBatchId);
        }
        // Always bound, since the int can't be null and the column is NOT NULL.
        stmt.bindLong(5, entity.getAnswerStatus());
        String personalId = entity.getPersonalId();
        if (personalId != null) {
            stmt.bindString(6, personalId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Answer entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Answer readEntity(Cursor cursor, int offset) {
        Answer entity = new Answer();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Answer entity, int offset) {
        // Reads follow the Properties ordinals: with offset 0, cursor column 4 is ANSWER_STATUS
        // and column 5 is PERSONAL_ID.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTestId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPaperAnswer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestBatchId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Read without an isNull check because the column is NOT NULL.
        entity.setAnswerStatus(cursor.getInt(offset + 4));
        entity.setPersonalId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Answer entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so later updates and deletes by
        // key find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Answer entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Answer entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
