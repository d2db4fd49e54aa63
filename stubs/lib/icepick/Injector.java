// Stands in for Icepick's Injector: the generated <Class>$$Icepick classes extend Injector.Object
// and read and write their @State fields through an Injector.Helper that prefixes every key.
package icepick;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

/**
 * Helper reads and writes only strings, booleans and serializables, and ignores the bundler map. A
 * generated injector that needs any other type or a custom bundler has no matching method here.
 */
public class Injector {

    /**
     * Base of every generated injector. The generated classes call super.restore / super.save,
     * which have nothing more to do here.
     */
    public static class Object<T> {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    public static class Helper {
        private final String baseKey;

        /**
         * Every key is prefixed with baseKey. The bundlers are only needed for custom types, which
         * the app does not use.
         */
        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
        }

        public String getString(Bundle state, String key) {
            return state.getString(baseKey + key);
        }

        public void putString(Bundle state, String key, String x) {
            state.putString(baseKey + key, x);
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(baseKey + key);
        }

        public void putBoolean(Bundle state, String key, boolean x) {
            state.putBoolean(baseKey + key, x);
        }

        public Serializable getSerializable(Bundle state, String key) {
            return state.getSerializable(baseKey + key);
        }

        public void putSerializable(Bundle state, String key, Serializable x) {
            state.putSerializable(baseKey + key, x);
        }
    }
}
