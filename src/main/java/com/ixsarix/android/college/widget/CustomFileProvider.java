package com.ixsarix.android.college.widget;

import androidx.core.content.FileProvider;

/**
 * The app's file provider (authority com.ixsarix.android.college.fileprovider, declared in the
 * manifest with res/xml/file_paths.xml): hands camera and share files to other apps by content Uri.
 * getUriForFile(context, authority, file) is FileProvider's.
 */
public class CustomFileProvider extends FileProvider {
}
