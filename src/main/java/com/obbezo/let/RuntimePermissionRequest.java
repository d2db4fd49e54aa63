package com.obbezo.let;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

import java.util.ArrayList;
import java.util.List;

/**
 * One call of an @AskPermission method. The method runs at once when its permissions are held;
 * otherwise they are asked for and the method runs from Let.handle once all are granted.
 */
public class RuntimePermissionRequest {

    private static int lastRequestCode = 0;

    private final ProceedingJoinPoint joinPoint;
    private final Object source;
    private final LetContext letContext;
    private final String[] permissions;
    private final int requestCode;

    public RuntimePermissionRequest(ProceedingJoinPoint joinPoint, Object source) {
        this.joinPoint = joinPoint;
        this.source = source;
        this.letContext = new LetContext(source);
        AskPermission askPermission = ((MethodSignature) joinPoint.getSignature()).getMethod().getAnnotation(AskPermission.class);
        if (askPermission == null) {
            throw new LetException("Method is not annotated with @AskPermission");
        }
        this.permissions = askPermission.value();
        this.requestCode = nextRequestCode();
    }

    /**
     * Codes stay in 1..255: support activities only accept the lower 16 bits.
     */
    private static synchronized int nextRequestCode() {
        lastRequestCode = lastRequestCode % 255 + 1;
        return lastRequestCode;
    }

    /**
     * Returns the method's result when it ran at once, or null when it waits for the user.
     */
    public Object proceed() throws Throwable {
        List<String> missing = getMissingPermissions();
        if (missing.isEmpty()) {
            return joinPoint.proceed();
        }
        ask(missing);
        return null;
    }

    /**
     * Asks again for the permissions still missing, usually after the rationale was shown.
     */
    public void retry() {
        List<String> missing = getMissingPermissions();
        if (missing.isEmpty()) {
            proceedJoinPoint();
        } else {
            ask(missing);
        }
    }

    void onRequestPermissionsResult(Object resultSource, String[] resultPermissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < resultPermissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(resultPermissions[i]);
            }
        }
        // An interrupted request answers with empty arrays; whatever is still missing counts as
        // refused.
        if (resultPermissions.length == 0) {
            denied = getMissingPermissions();
        }
        if (denied.isEmpty()) {
            proceedJoinPoint();
            return;
        }

        RuntimePermissionListener listener = null;
        if (resultSource instanceof RuntimePermissionListener) {
            listener = (RuntimePermissionListener) resultSource;
        } else if (source instanceof RuntimePermissionListener) {
            listener = (RuntimePermissionListener) source;
        }
        if (listener == null) {
            return;
        }

        Activity activity = letContext.getActivity();
        List<String> rationale = new ArrayList<>();
        List<DeniedPermission> deniedPermissions = new ArrayList<>();
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                rationale.add(permission);
            } else {
                deniedPermissions.add(new DeniedPermission(permission));
            }
        }
        if (!rationale.isEmpty()) {
            listener.onShowPermissionRationale(rationale, this);
        } else {
            listener.onPermissionDenied(deniedPermissions);
        }
    }

    private List<String> getMissingPermissions() {
        Activity activity = letContext.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void ask(List<String> missing) {
        Let.addPendingRequest(requestCode, this);
        letContext.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
    }

    /**
     * The method's checked exceptions leave as LetException with the original as cause.
     */
    private void proceedJoinPoint() {
        try {
            joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            LetException exception = new LetException(t.toString());
            exception.initCause(t);
            throw exception;
        }
    }

}
