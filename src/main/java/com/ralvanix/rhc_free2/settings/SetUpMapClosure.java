/*
 * Holds the activity and its join point as the closure state that LetAspect proceeds with; run
 * ignores its own argument, calls MapActivity.initMapAndClient with those two values and returns
 * null.
 */
package com.ralvanix.rhc_free2.settings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetUpMapClosure extends AroundClosure
{
    public SetUpMapClosure(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        MapActivity.initMapAndClient((MapActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
