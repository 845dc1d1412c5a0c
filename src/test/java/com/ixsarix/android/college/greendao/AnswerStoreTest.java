/*
 * Checks the local answer store through its static helpers. Three answers are saved in batch b1,
 * two for user u1 and one for u2. A query by batch, status and user must single out the one match,
 * and a delete by test id and user must leave that user with one answer in the batch.
 */
package com.ixsarix.android.college.greendao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixsarix.android.college.newykt.business.exam.entity.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dao.AnswerStore;

/**
 * The local answer store the exercises rest on: a user's answers come back by batch and status,
 * and an answer taken back is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerStoreTest {

    @Test
    public void answersComeBackByStatusAndADeletedAnswerIsGone() {
        Context context = RuntimeEnvironment.getApplication();
        AnswerStore.insertAnswer(context, new Answer(null, "t1", "A", "b1", 1, "u1"));
        AnswerStore.insertAnswer(context, new Answer(null, "t2", "B,C", "b1", 2, "u1"));
        AnswerStore.insertAnswer(context, new Answer(null, "t3", "D", "b1", 2, "u2"));

        // For status 2, u1 and b1 only t2 matches: t3 has the same status but belongs to u2, and
        // t1 has status 1.
        List<Answer> wrong = AnswerStore.loadAnswersByStatus(context, "b1", 2, "u1");
        assertEquals(1, wrong.size());
        assertEquals("t2", wrong.get(0).getTestId());
        assertEquals("B,C", wrong.get(0).getPaperAnswer());

        AnswerStore.deleteAnswer(context, "t2", "u1");
        // Of u1's two answers in b1, only t1 is left once t2 is deleted.
        assertEquals(1, AnswerStore.loadAnswers(context, "b1", "u1").size());
    }
}
