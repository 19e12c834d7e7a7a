package com.privetia.junior.bean;

/**
 * A server answer: code 1 is success, msg tells why not (change password, statistics take it as is).
 */
public class BaseBean {
    private int code;
    private String msg;

    public BaseBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
