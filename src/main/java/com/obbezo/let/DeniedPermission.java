package com.obbezo.let;

/**
 * A permission the user refused without a rationale to show, so asking again is pointless.
 */
public class DeniedPermission {

    private final String permission;

    public DeniedPermission(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

}
