package com.belvitro.base.model;

/**
 * A plain pair with public fields; both stay null until assigned.
 */
public class KeyValue<K, V> {

    public K key;
    public V value;
}
