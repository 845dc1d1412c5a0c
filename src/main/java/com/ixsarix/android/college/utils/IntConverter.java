/*
 * Single-method callback that maps one int value to another.
 */
package com.ixsarix.android.college.utils;

public interface IntConverter {
    int convert(int value);
}
