package com.belvitro.base.model.sys;

import com.belvitro.base.widget.wheelview.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区: a province holds its cities and a city its districts in subSysChinaList.
 */
public class AreaInfo implements IPickerViewData {

    private int id;
    private String name;
    private List<AreaInfo> subSysChinaList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Never null: an empty list is created and kept when none was set (a district has none).
     */
    public List<AreaInfo> getSubSysChinaList() {
        if (subSysChinaList == null) {
            subSysChinaList = new ArrayList<>();
        }
        return subSysChinaList;
    }

    public void setSubSysChinaList(List<AreaInfo> subSysChinaList) {
        this.subSysChinaList = subSysChinaList;
    }

    /**
     * The address wheels show the name.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
