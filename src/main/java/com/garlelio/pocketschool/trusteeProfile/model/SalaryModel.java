package com.garlelio.pocketschool.trusteeProfile.model;

/**
 * One month of a salary report: the month name ("Jan".."Dec") and the amount, both as the server
 * sends them.
 */
public class SalaryModel {
    private String month;
    private String salary;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }
}
