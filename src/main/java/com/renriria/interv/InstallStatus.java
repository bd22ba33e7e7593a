/*
 * Install state stored on each parsed AdInfo: Install when the package lookup succeeds, and
 * noInstall when it fails.
 */
package com.renriria.interv;

public enum InstallStatus {
    noInstall, Install;
}
