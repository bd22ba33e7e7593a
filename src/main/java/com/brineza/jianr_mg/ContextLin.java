package com.brineza.jianr_mg;

public interface ContextLin {
    /**
     *
     * @param click 按钮事件label
     * @param name 网络请求返回数据
     */
    void setData(String click,String name);
}
