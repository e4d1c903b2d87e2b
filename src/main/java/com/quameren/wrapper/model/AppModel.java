/*
 * Keeps one process-wide record of the user's gender, language, grade, age and paying-customer
 * number. The instance is created eagerly, and the private constructor stops any other instance
 * from being made. Callers reach it only through getInstance.
 */
package com.quameren.wrapper.model;

/**
 * The app's one shared model, filled from the page through the "Firebase" bridge.
 */
public class AppModel {

    private static final AppModel instance = new AppModel();

    private String gender;
    private String language;
    private String memberGrade;
    /**
     * Both ints start at 0 until set; FirebaseBridgeTest shows that a non-numeric age leaves the
     * stored age as it was.
     */
    private int age;
    private int potentialPayingCustomer;

    private AppModel() {
    }

    public static AppModel getInstance() {
        return instance;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMemberGrade(String memberGrade) {
        this.memberGrade = memberGrade;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setPotentialPayingCustomer(int potentialPayingCustomer) {
        this.potentialPayingCustomer = potentialPayingCustomer;
    }
}
