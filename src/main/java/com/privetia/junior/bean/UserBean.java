package com.privetia.junior.bean;

/**
 * The server's answer to register and login: code 1 is success, msg tells why not.
 */
public class UserBean extends BaseBean {
    private String username;
    private int points;

    public UserBean(int code, String msg, String username, int points) {
        super(code, msg);
        this.username = username;
        this.points = points;
    }

    public String getUsername() {
        return username;
    }

    public int getPoints() {
        return points;
    }
}
