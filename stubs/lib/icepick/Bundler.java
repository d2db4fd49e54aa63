// Stands in for Icepick's Bundler: the value type of the bundler map each generated
// <Class>$$Icepick class hands to Injector.Helper. The app registers no custom bundler.
package icepick;

/**
 * Has no methods and only types the bundler map.
 */
public interface Bundler<T> {
}
