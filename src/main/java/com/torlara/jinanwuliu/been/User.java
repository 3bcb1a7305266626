package com.torlara.jinanwuliu.been;

/**
 * The logged-in user from the login reply. Gson reads numbers into the String fields as their
 * text, so id and endTime arrive as plain digits.
 */
public class User {
    private String id;// 也是实时信息的消息队列名
    private String username;
    private String password;
    private String endTime;// 到期时间（毫秒）
    private String isSend;// "1" 可以发布

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIsSend() {
        return isSend;
    }
}
