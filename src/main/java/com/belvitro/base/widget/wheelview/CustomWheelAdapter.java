package com.belvitro.base.widget.wheelview;

import java.util.List;

/**
 * Wheel adapter over a plain list. The list is kept as given, so getItems may return null. A
 * position outside the list gives null.
 */
public class CustomWheelAdapter<T> implements WheelAdapter<T> {
    private List<T> items;

    public CustomWheelAdapter(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int item) {
        if (item < 0 || item >= getItemsCount()) {
            return null;
        }
        return items.get(item);
    }

    /**
     * Same item as getItem. Callers read the selected object through this one.
     */
    @Override
    public T getItemObject(int item) {
        return getItem(item);
    }

    @Override
    public int indexOf(T t) {
        return items == null ? -1 : items.indexOf(t);
    }
}
