/*
 * Click callback that reports the clicked item's position together with its object of type T.
 */
package com.belvitro.base.listener;

public interface MyOnClickListener<T> {

    void onClick(int position, T obj);
}
