/*
 * Gson-read question and answer pair; question_id maps to questionId, while answer and question
 * match their JSON keys by name.
 */
package com.dralezo.membershipplus.Models;

import com.google.gson.annotations.SerializedName;

public class QuestionsModel {
    private String answer;
    private String question;
    @SerializedName("question_id")
    private String questionId;

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }
}
