/*
 * Caches a row's child views in a SparseArray stored as the row's tag, so repeated lookups in a
 * reused list row skip findViewById.
 */
package com.telmerel.msaccount.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    /**
     * 取得列表項目中的元件，第一次找到後存在該列上
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T hold(View row, int id) {
        // The row's tag must be unused or already this array; a tag of another type makes the cast
        // throw.
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        if (views == null) {
            views = new SparseArray<>();
            row.setTag(views);
        }
        View view = views.get(id);
        if (view == null) {
            view = row.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
