package com.gardara;

/**
 * 标记接口
 */
public interface SdkMarker {
}
