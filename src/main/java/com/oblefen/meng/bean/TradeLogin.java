/*
 * Carries four strings (an agent id, a token, a url and a users value) in package-private fields
 * with plain accessors. Same-package code can also set the fields directly, and any field left
 * unset stays null.
 */
package com.oblefen.meng.bean;

public class TradeLogin {

    String agentId;
    String token;
    String url;
    String users;

    public String getAgentId() {
        return agentId;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public String getUsers() {
        return users;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsers(String users) {
        this.users = users;
    }


}
