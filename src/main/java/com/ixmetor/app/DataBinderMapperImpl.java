/*
 * Supplies, from a, a new one-element list holding the base-adapters DataBinderMapperImpl. The
 * static block builds an empty SparseIntArray and keeps no reference to it.
 */
package com.ixmetor.app;

import android.util.SparseIntArray;

import androidx.databinding.a_2;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends a_2 {
    static {
        new SparseIntArray(0);
    }

    @Override // androidx.databinding.a_2
    public final List a() {
        final ArrayList arrayList = new ArrayList<a_2>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
