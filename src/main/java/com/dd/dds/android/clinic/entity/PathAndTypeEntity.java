/*
 * Serializable pair of a numeric picture type id and a path string, with getters and setters for
 * both.
 */
package com.dd.dds.android.clinic.entity;

import java.io.Serializable;

public class PathAndTypeEntity implements Serializable {
    private long pictypeid;
    private String path;

    /**
     * Leaves pictypeid at 0 and path null.
     */
    public PathAndTypeEntity() {
    }

    public PathAndTypeEntity(long pictypeid, String path) {
        this.pictypeid = pictypeid;
        this.path = path;
    }

    public long getPictypeid() {
        return pictypeid;
    }

    public void setPictypeid(long pictypeid) {
        this.pictypeid = pictypeid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
