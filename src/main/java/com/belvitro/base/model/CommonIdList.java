package com.belvitro.base.model;

import java.util.List;

/**
 * 通用id列表; the list is null when the response had none.
 */
public class CommonIdList {

    private List<Long> idList;

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }
}
