/*
 * Serializable holder that pairs a path string with a size also kept as a string; it only stores
 * and returns these two values.
 */
package com.privetia.junior.model;

import java.io.Serializable;

/**
 * Description:路径实体bean
 */
public class PathBean implements Serializable {
    private String pathStr;
    private String size;

    public String getPathStr() {
        return pathStr;
    }

    public void setPathStr(String pathStr) {
        this.pathStr = pathStr;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
