/*
 * Callbacks for the modify, delete and report actions of a news-detail menu.
 */
package com.belvitro.covenant.interfaces;

public interface OnNewsDetailMenuListener {

    void onModifyClicked();

    void onDeleteClicked();

    void onReportClicked();
}
