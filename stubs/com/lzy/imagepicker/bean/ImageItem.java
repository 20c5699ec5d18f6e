package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for the image picker library, which no registry serves: one image file; two items
 * are equal when their paths are.
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;
    /** Bytes. */
    public long size;
    /** Seconds since 1970, as MediaStore's DATE_ADDED. */
    public long addTime;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
