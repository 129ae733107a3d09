package com.common.app.bean;

import java.io.Serializable;

/**
 * 告警条件：data 数据，exp 表达式（如 mc==1、wd<a||wd>b），desc 描述
 */
public class Conds implements Serializable {

    private String data;
    private String exp;
    private String desc;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
