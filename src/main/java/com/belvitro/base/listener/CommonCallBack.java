/*
 * Single-method generic callback that hands one value of type T back to its caller.
 */
package com.belvitro.base.listener;

public interface CommonCallBack<T> {

    void callBack(T t);
}
