package com.obbezo.let;

/**
 * A permission the user refused without a rationale to show, so asking again is pointless.
 */
public class DeniedPermission {

    /** permission is not kept: no listener reads which one it was. */
    public DeniedPermission(String permission) {
    }

}
