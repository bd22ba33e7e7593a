package com.brineza.jianr_mg;

public interface ContextLin {
    /**
     *
     * @param label 网络请求的标签(">"加请求名)，出错时为"error"
     * @param data 网络请求返回数据
     */
    void setData(String label,String data);
}
