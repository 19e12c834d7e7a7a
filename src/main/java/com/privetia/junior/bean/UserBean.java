package com.privetia.junior.bean;

/**
 * The server's answer to register and login: code 1 is success, msg tells why not.
 */
public class UserBean {
    private int code;
    private String msg;
    private String username;
    private int points;

    public UserBean(int code, String msg, String username, int points) {
        this.code = code;
        this.msg = msg;
        this.username = username;
        this.points = points;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUsername() {
        return username;
    }

    public int getPoints() {
        return points;
    }
}
