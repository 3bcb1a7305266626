package com.torlara.jinanwuliu.been;

/**
 * One truck or goods offer, as the server lists it and the broker pushes it.
 */
public class Logistics {
    private Long id;
    private Long itemId;// 收藏时用的信息id
    private String content;
    private Integer typeId;// 0 车源，其他 货源
    private Long createTime;
    private String userPhones;// 空格分隔，可能带姓名
    private String inLine;// '#'分隔的号码
    private String username;
    private boolean select;// 编辑时的选中标记

    public Long getId() {
        return id;
    }

    public Long getItemId() {
        return itemId;
    }

    public String getContent() {
        return content;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getUserPhones() {
        return userPhones;
    }

    public String getInLine() {
        return inLine;
    }

    public String getUsername() {
        return username;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
