/*
 * Identity held in a token: a user id and a list of permission names. The list may be null, and
 * ExampleAuthenticator treats null as no permissions.
 */
package net.zenraro.fw.raptor.core.auth;

import java.util.List;

public class Authorization {
    private String userId;
    private List<String> permissions;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
