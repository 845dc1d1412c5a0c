/*
 * Immutable width and height pair used as a camera size, equal when both dimensions match and
 * ordered by area.
 */
package com.ixsarix.android.college.camera.camera;

import androidx.annotation.NonNull;

public class Size implements Comparable<Size> {
    
    private final int width;
    
    private final int height;
    
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    // Orders sizes by area
    @Override
    public int compareTo(@NonNull Size another) {
        // The sign follows the area difference: 640x480 against 800x600 gives 307200 - 480000 =
        // -172800, so the smaller area sorts first.
        return width * height - another.width * another.height;
    }
    
    public int getHeight() {
        return height;
    }
    
    public int getWidth() {
        return width;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (o instanceof Size) {
            Size another = (Size)o;
            return (width == another.width && height == another.height);
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // Swaps the 16-bit halves of width and XORs in height, e.g. 1x2 gives 65536 ^ 2 = 65538.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }
    
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
