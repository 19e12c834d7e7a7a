package com.privetia.junior.bean;

/**
 * The server's answer about an account's points: code 1 is success, countPoints the total now.
 */
public class QueryPointBean extends BaseBean {
    private int countPoints;

    public QueryPointBean(int code, String msg, int countPoints) {
        super(code, msg);
        this.countPoints = countPoints;
    }

    public int getCountPoints() {
        return countPoints;
    }
}
