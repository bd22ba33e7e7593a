package com.ixvarex.net;

//功能：  枚举网络类型

public enum NetworkType {
	Mobile,
	WIFI,
	NOWAY
}
