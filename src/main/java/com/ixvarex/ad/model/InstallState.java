/*
 * Whether an ad's app package was found installed on the device.
 */
package com.ixvarex.ad.model;

/**
 * 安装状态
 * 
 * 
 */
public enum InstallState {
    noInstall, Install;
}
