package com.ixvarex.ads;

//功能：  app安装状态枚举值

public enum InstallState {
	/**
	 * Chosen at parse time by checking the package name.
	 */
	noInstall,							//app没有安装
	Install								//app安装
}
