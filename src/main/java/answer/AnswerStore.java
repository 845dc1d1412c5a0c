package answer;

import android.content.Context;

import com.ixsarix.android.college.newykt.business.exam.entity.Answer;

import java.util.List;

/** The local answer store under the names StudyPlanAdapter uses; dao.AnswerStore holds the logic. */
public class AnswerStore {

    /** The user's wrong answers (status 2) in a batch. */
    public static List<Answer> getWrongQuestions(Context context, String batchId, String personalId) {
        return dao.AnswerStore.loadAnswersByStatus(context, batchId, 2, personalId);
    }

    public static List<Answer> getQuestionsByType(Context context, String batchId, int status, String personalId) {
        return dao.AnswerStore.loadAnswersByStatus(context, batchId, status, personalId);
    }
}
