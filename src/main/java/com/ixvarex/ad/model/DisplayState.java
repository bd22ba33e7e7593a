/*
 * Display stages for an ad; parsed ads start at noDisplay.
 */
package com.ixvarex.ad.model;

/**
 * 显示状态
 * 
 * 
 */
public enum DisplayState {
    noDisplay,
    waitDisplay,
    yesDisplay;
}
