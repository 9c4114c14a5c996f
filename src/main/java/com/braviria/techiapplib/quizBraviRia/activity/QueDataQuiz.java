/*
 * One quiz question that Gson fills from JSON through the @SerializedName keys and that Room
 * stores as a table row keyed by id. Besides the question text, four options, the correct option
 * number, solution, section name, instructions and mark strings, it carries three int fields with
 * no @SerializedName or @Expose, set only through their own setters. Being Serializable, it can be
 * put into an Intent or Bundle as an extra.
 */
package com.braviria.techiapplib.quizBraviRia.activity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity
public class QueDataQuiz implements Serializable {
  /**
   * Not part of the primary key: rows are told apart by id alone, whatever appId holds.
   */
  @SerializedName("appId")
  @Expose
  private String appId;
  @SerializedName("id")
  @Expose
  @PrimaryKey
  private int id;
  // Public: Room reads and writes the snake_case fields directly, their accessors being camelCase.
  @SerializedName("cat_id")
  @Expose
  public int cat_id;
  @SerializedName("question_text")
  @Expose
  public String question_text;
  @SerializedName("solution")
  @Expose
  private String solution;
  @SerializedName("option_1")
  @Expose
  public String option_1;
  @SerializedName("option_2")
  @Expose
  public String option_2;
  @SerializedName("option_3")
  @Expose
  public String option_3;
  @SerializedName("option_4")
  @Expose
  public String option_4;
  /**
   * The JSON key section_name maps to the camelCase field sectionName, which, unlike the public
   * snake_case fields, is private and reached through its accessors.
   */
  @SerializedName("section_name")
  @Expose
  private String sectionName;
  @SerializedName("instructions")
  @Expose
  private String instructions;
  @SerializedName("option_correct")
  @Expose
  public int option_correct;
  @SerializedName("positive_mark")
  @Expose
  private String postiveMark = "2.0";
  @SerializedName("negative_mark")
  @Expose
  private String negativeMark = "-0.25";
  private int AttemptedStatus;
  private int MarkedStatus;
  private int SelectedOption;

  public String getAppId() {
    return appId;
  }

  public void setAttemptedStatus(int AttemptedStatus) {
    this.AttemptedStatus = AttemptedStatus;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public int getAttemptedStatus() {
    return this.AttemptedStatus;
  }

  public void setCatId(int cat_id) {
    this.cat_id = cat_id;
  }

  public void setInstructions(String instructions) {
    this.instructions = instructions;
  }

  public int getCatId() {
    return this.cat_id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setNegativeMark(String negativeMark) {
    this.negativeMark = negativeMark;
  }

  public int getId() {
    return this.id;
  }

  public void setMarkedStatus(int MarkedStatus) {
    this.MarkedStatus = MarkedStatus;
  }

  public void setOption1(String option_1) {
    this.option_1 = option_1;
  }

  public String getInstructions() {
    return this.instructions;
  }

  public void setOptionCorrect(int option_correct) {
    this.option_correct = option_correct;
  }

  public void setOption2(String option_2) {
    this.option_2 = option_2;
  }

  public int getMarkedStatus() {
    return this.MarkedStatus;
  }

  public void setSelectedOption(int SelectedOption) {
    this.SelectedOption = SelectedOption;
  }

  public void setOption3(String option_3) {
    this.option_3 = option_3;
  }

  public String getNegativeMark() {
    return this.negativeMark;
  }

  public void setOption4(String option_4) {
    this.option_4 = option_4;
  }

  public String getOption1() {
    return this.option_1;
  }

  public void setPostiveMark(String postiveMark) {
    this.postiveMark = postiveMark;
  }

  public String getOption2() {
    return this.option_2;
  }

  public void setQuestionText(String question_text) {
    this.question_text = question_text;
  }

  public String getOption3() {
    return this.option_3;
  }

  public void setSectionName(String sectionName) {
    this.sectionName = sectionName;
  }

  public String getOption4() {
    return this.option_4;
  }

  public void setSolution(String solution) {
    this.solution = solution;
  }

  public int getOptionCorrect() {
    return this.option_correct;
  }

  public String getPostiveMark() {
    return this.postiveMark;
  }

  public String getQuestionText() {
    return this.question_text;
  }

  public String getSectionName() {
    return this.sectionName;
  }

  public int getSelectedOption() {
    return this.SelectedOption;
  }

  public String getSolution() {
    return this.solution;
  }
}
