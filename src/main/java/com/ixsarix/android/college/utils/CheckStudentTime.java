/*
 * Declares an empty class with no fields or methods.
 */
package com.ixsarix.android.college.utils;

public class CheckStudentTime {
}
