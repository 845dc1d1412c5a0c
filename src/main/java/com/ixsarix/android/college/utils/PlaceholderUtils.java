/*
 * Declares an empty final class with no members or behavior.
 */
package com.ixsarix.android.college.utils;

public final class PlaceholderUtils {
}
