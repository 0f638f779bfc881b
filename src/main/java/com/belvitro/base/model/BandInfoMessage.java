package com.belvitro.base.model;

/**
 * Answer of the bank card number lookup: whether the number is a valid card, and the code of
 * its bank (e.g. "ICBC"), which also names the bank's logo.
 */
public class BandInfoMessage {

    private boolean validated;
    private String bank;

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}
