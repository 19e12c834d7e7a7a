package com.privetia.junior.idiom;

/**
 * One row of the idiom result: a field's title and its text.
 */
public class ResultBean {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
