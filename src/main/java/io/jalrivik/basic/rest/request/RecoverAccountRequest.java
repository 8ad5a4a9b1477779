/*
 * Holds a recovery code, a username and a password. Each is a plain field with a getter and a
 * setter, and stays null until its setter is called; nothing checks the three against each other.
 */
package io.jalrivik.basic.rest.request;

public class RecoverAccountRequest {

    private String code;
    private String username;
    private String password;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
