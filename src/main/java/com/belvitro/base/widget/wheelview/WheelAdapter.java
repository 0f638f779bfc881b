/*
 * Generic item source for a wheel: count, lookup by position, reverse lookup.
 */
package com.belvitro.base.widget.wheelview;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int item);

    T getItemObject(int item);

    int indexOf(T t);
}
