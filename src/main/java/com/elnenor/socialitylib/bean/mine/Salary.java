/*
 * Pairs a numeric monthly grade with its display range label.
 */
package com.elnenor.socialitylib.bean.mine;

/**
 * "salary": [{
 * "monthly_grade": "3",
 * "monthly_grade_name": "3000-5000"
 * }]
 */

public class Salary {
    public int monthly_grade;
    public String monthly_grade_name;
}
