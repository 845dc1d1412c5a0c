package db;

import android.content.Context;

import com.ixsarix.android.college.newykt.business.exam.entity.Answer;

import java.util.List;

/** The local answer store under the names PlanDetailActivity uses; dao.AnswerStore holds the logic. */
public class AnswerStore {

    public static List<Answer> queryAnswers(Context context, String batchId, String personalId) {
        return dao.AnswerStore.loadAnswers(context, batchId, personalId);
    }

    public static List<Answer> queryWrongAnswers(Context context, String batchId, int status, String personalId) {
        return dao.AnswerStore.loadAnswersByStatus(context, batchId, status, personalId);
    }
}
