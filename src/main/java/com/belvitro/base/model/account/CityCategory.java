package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 城市的商家分类缓存: the city id is the key and data holds the city's ShopCategory list as JSON.
 * The store model gives this entity no no-arg flag, so ObjectBox builds it through the
 * constructor that takes every property in order.
 */
@Entity
public class CityCategory {

    @Id(assignable = true)
    public long cityId;
    private String data;

    public CityCategory(long cityId, String data) {
        this.cityId = cityId;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
