package com.privetia.junior.bean;

/**
 * The server's answer about an account's points: code 1 is success, countPoints the total now.
 */
public class QueryPointBean {
    private int code;
    private String msg;
    private int countPoints;

    public QueryPointBean(int code, String msg, int countPoints) {
        this.code = code;
        this.msg = msg;
        this.countPoints = countPoints;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCountPoints() {
        return countPoints;
    }
}
