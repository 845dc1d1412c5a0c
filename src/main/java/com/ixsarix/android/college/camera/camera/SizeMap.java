/*
 * Groups sizes into buckets keyed by aspect ratio, and each bucket is a TreeSet kept in ascending
 * area order. add puts a size into the first existing ratio whose matches accepts it, or opens a
 * new bucket keyed by AspectRatio.of(width, height).
 */
package com.ixsarix.android.college.camera.camera;

import androidx.collection.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SizeMap {
    
    private final ArrayMap<AspectRatio, SortedSet<Size>> ratioMap = new ArrayMap<>();
    
    public boolean add(Size size) {
        // Scans keys in map order and stops at the first match. It returns false only when that
        // bucket already holds the size, which TreeSet decides by compareTo.
        for (AspectRatio ratio : ratioMap.keySet()) {
            if (ratio.matches(size)) {
                final SortedSet<Size> sizes = ratioMap.get(ratio);
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }
        
        final SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        ratioMap.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }
    
    void clear() {
        ratioMap.clear();
    }
    
    boolean isEmpty() {
        return ratioMap.isEmpty();
    }
    
    Set<AspectRatio> getRatios() {
        return ratioMap.keySet();
    }
    
    public void remove(AspectRatio ratio) {
        // Drops the ratio together with its whole bucket, so getSizes then returns null for it.
        ratioMap.remove(ratio);
    }
    
    SortedSet<Size> getSizes(AspectRatio ratio) {
        return ratioMap.get(ratio);
    }
    
}
