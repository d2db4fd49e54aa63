/*
 * Implements AppComponent with a builder, and build always returns a component whose two inject
 * methods leave their activities unchanged. Each deprecated module setter checks its argument with
 * Preconditions.checkNotNull, which throws NullPointerException on null. It then returns the
 * builder without keeping the module, so build gives the same component whatever modules were
 * passed.
 */
package com.ralvanix.rhc_free2.dagger;

import com.ralvanix.rhc_free2.Base1Activity;
import com.ralvanix.rhc_free2.activities.main.MainActivity;

import dagger.internal.Preconditions;

@SuppressWarnings("deprecation")
public final class DaggerAppComponent implements AppComponent {

    private DaggerAppComponent(Builder builder) {
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(Base1Activity baseActivity) {
    }

    @Override
    public void inject(MainActivity mainActivity) {
    }

    @SuppressWarnings("deprecation")
    public static final class Builder {
        private Builder() {
        }

        public AppComponent build() {
            return new DaggerAppComponent(this);
        }

        @Deprecated
        public Builder appModule(AppModule appModule) {
            Preconditions.checkNotNull(appModule);
            return this;
        }

        @Deprecated
        public Builder helperModule(HelperModule helperModule) {
            Preconditions.checkNotNull(helperModule);
            return this;
        }

        @Deprecated
        public Builder presenterModule(PresenterModule presenterModule) {
            Preconditions.checkNotNull(presenterModule);
            return this;
        }
    }
}
