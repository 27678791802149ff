package com.garlelio.pocketschool.studentProfile.model;

/**
 * One test result row: the test name, its date ("MM/dd/yyyy") and the URL of the result sheet.
 * An instance with nothing set serves as the placeholder of the loading row.
 */
public class RVStudResultModel {

    private String testName, testDate, resultUrl;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestDate() {
        return testDate;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }
}
