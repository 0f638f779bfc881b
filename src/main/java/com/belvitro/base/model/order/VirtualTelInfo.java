/*
 * Holds a single contact telephone string behind a plain getter and setter.
 */
package com.belvitro.base.model.order;

public class VirtualTelInfo {
    private String contactTel;

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }
}
