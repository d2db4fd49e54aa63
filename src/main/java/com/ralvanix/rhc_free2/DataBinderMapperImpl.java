/*
 * Holds a one-entry static map from the combined_v1 layout resource to the value 1.
 */
package com.ralvanix.rhc_free2;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

    static {
        layoutIdMap.put(R.layout.combined_v1, 1);
    }
}
