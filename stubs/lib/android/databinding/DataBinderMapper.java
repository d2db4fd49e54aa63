// Stands in for the data-binding library's DataBinderMapper: the app's DataBinderMapperImpl only
// extends it and fills a layout table, and nothing asks it for a binding.
package android.databinding;

/**
 * Has no members, unlike the library's abstract getDataBinder and getLayoutId.
 */
public abstract class DataBinderMapper {
}
