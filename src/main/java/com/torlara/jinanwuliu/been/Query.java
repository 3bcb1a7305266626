package com.torlara.jinanwuliu.been;

/**
 * A saved search. type is null for all, 0 car source, 1 goods source; contenttype is 0 for a
 * content search and 2 for a code search.
 */
public class Query {
    private Long id;
    private String content;
    private Integer type;
    private int contenttype;
    private Long createtime;
    private boolean select;// 编辑时的选中标记

    public Long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public Integer getType() {
        return type;
    }

    public int getContenttype() {
        return contenttype;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
