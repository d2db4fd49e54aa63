package com.obbezo.let;

import java.util.List;

/**
 * Implemented by the Activity or Fragment that owns an @AskPermission method, to hear about
 * refused permissions.
 */
public interface RuntimePermissionListener {

    /**
     * Some permissions were refused and the user should be told why they are needed. Call
     * request.retry() to ask again.
     */
    void onShowPermissionRationale(List<String> permissionList, RuntimePermissionRequest request);

    /**
     * Some permissions were refused for good; the annotated method does not run.
     */
    void onPermissionDenied(List<DeniedPermission> deniedPermissionList);
}
