package com.obbezo.let;

import android.os.Build;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Singleton aspect. The static block keeps any construction failure in initFailureCause, so
 * loading the class never fails because of it.
 */
public final class LetAspect {


  private static LetAspect singletonInstance = null;
  private static Throwable initFailureCause;

  static {
    try {
      singletonInstance = new LetAspect();
    } catch (Throwable e) {
      initFailureCause = e;
    }
  }

    private LetAspect() {

  }

  /**
   * Never returns null. If construction failed, it throws NoAspectBoundException with the saved
   * failure as its cause.
   */
  public static LetAspect aspectOf() {
    if (singletonInstance == null) {
      throw new NoAspectBoundException("com.obbezo.let.LetAspect", initFailureCause);
    }
    return singletonInstance;
  }

  public static boolean hasAspect() {
    return singletonInstance != null;
  }

  public Object annotatedMethods(ProceedingJoinPoint joinPoint, Object object) throws Throwable {

    // Requests runtime permission only when the OS is M or above
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

      // below M, proceed original method
      return joinPoint.proceed();

    } else {

      // requests permission and continue to annotated method as soon as acquired it
      return new RuntimePermissionRequest(joinPoint, object).proceed();

    }

  }

}
