package com.privetia.junior.bean;

/**
 * A server answer that carries only code and msg (change password, statistics): code 1 is success.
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
