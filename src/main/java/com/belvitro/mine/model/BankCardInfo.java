/*
 * Holds one bound bank card as a plain bean: each getter and setter reads or writes one field
 * unchanged, with no checks, so null strings and an id of 0 pass through exactly as given.
 */
package com.belvitro.mine.model;

/**
 * 绑定的银行卡. Sent whole as the body when a card is bound.
 */
public class BankCardInfo {

    /**
     * Card record id; it stays 0 until set, since a primitive long cannot be null.
     */
    private long id;
    /**
     * 银行代码, e.g. "ICBC"; also names the bank logo
     */
    private String bankCode;
    /**
     * Bank display name, kept apart from the bank code that also picks the logo.
     */
    private String bankName;
    /**
     * 卡号
     */
    private String bankNum;
    /**
     * 持卡人姓名 (the verified real name)
     */
    private String idName;
    /**
     * 预留手机号
     */
    private String phone;
    /**
     * 开户行
     */
    private String openingBank;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    /**
     * Stored as given, with no masking, trimming or format check.
     */
    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public void setOpeningBank(String openingBank) {
        this.openingBank = openingBank;
    }
}
