package com.privetia.junior.bean;

/**
 * The server's answer to spending points: code 1 is success, countPoints the total left.
 */
public class ChangePointBean extends QueryPointBean {
    public ChangePointBean(int code, String msg, int countPoints) {
        super(code, msg, countPoints);
    }
}
