/*
 * Copies the values of a SparseArray into a list in ascending key order, dropping the keys.
 */
package pl.norravia.android.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * SparseArray helpers.
 */
public class SparseArrayUtils {
    public static <T> List<T> toList(SparseArray<T> array) {
        List<T> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            list.add(array.valueAt(i));
        }
        return list;
    }
}
