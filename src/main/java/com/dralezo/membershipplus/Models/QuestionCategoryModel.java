/*
 * Gson-read question category: category_id and category_name map from snake_case JSON keys,
 * questions from its same-named key; with no setters, Gson fills the fields.
 */
package com.dralezo.membershipplus.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionCategoryModel {
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    private List<QuestionsModel> questions;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<QuestionsModel> getQuestions() {
        return questions;
    }
}
