package com.evvavia.android.shorealnotes.models.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

/**
 * A codebook entry. Every text field holds the encrypted string; the id is the creation time in
 * milliseconds. A field never typed into stays empty text, which decrypts to "".
 */
public class GrapeAccount {
    private Long id;
    private String name = "";
    private String account = "";
    private String password = "";
    private String category = "";
    private String remark = "";

    public GrapeAccount() {
    }

    public GrapeAccount(Long id, String name, String account, String password, String category, String remark) {
        this.id = id;
        this.name = name;
        this.account = account;
        this.password = password;
        this.category = category;
        this.remark = remark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * fastjson parses into a temporary account, keeping the field order, and its values are then
     * copied onto this one.
     */
    public void buildFromJson(String jsonAccount) {
        GrapeAccount other = JSON.parseObject(jsonAccount, GrapeAccount.class, new Feature[]{Feature.OrderedField});
        setId(other.getId());
        setName(other.getName());
        setAccount(other.getAccount());
        setPassword(other.getPassword());
        setCategory(other.getCategory());
        setRemark(other.getRemark());
    }
}
