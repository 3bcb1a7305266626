/*
 * Static factories that each build a KumaParams for one BaseConfig.UrlBank endpoint and fill in
 * its query and body parameters, without sending anything. The caller passes a hashCode, which
 * HttpCallBackStore later uses to route the result, and hands the returned KumaParams to a
 * KumaHttp method. Paged lists take their page size from BaseConfig.RecycleViewConfig.pageSize,
 * except queryList, which takes it from the caller, and all_advert, which fixes it at 100.
 */
package com.torlara.jinanwuliu.http;

import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.BaseApplication;

/**
 * 接口中心
 */
public class HttpStore {
    /**
     * 移动端用户登陆
     *
     * @param hashCode      标识
     * @param name          手机号
     * @param password      密码
     * @param longitude     经度
     * @param latitude      纬度
     * @param hardpanNum    设备号
     * @param platformItem  品牌和版本
     */
    public static KumaParams login(int hashCode, String name, String password, String hardpanNum, String longitude,
                                   String latitude, String platformItem) {
        //登陆
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.login);

        // 账号和密码放在POST请求体中，不出现在URL里
        kp.addBodyParameter("name", name);
        kp.addBodyParameter("password", password);
        //手机端为2
        kp.addQueryStringParameter("appType", "2");
        // The signature takes hardpanNum before longitude and latitude, so callers must pass
        // arguments in that order rather than in the javadoc order.
        kp.addQueryStringParameter("hardpanNum", hardpanNum);
        // The registration id comes from the BaseApplication singleton at build time, not from a
        // caller argument.
        kp.addQueryStringParameter("registrationid", BaseApplication.getInstance().getRegistrationId());
        // These three use the null-skipping variant, so a null or empty coordinate or platformItem
        // is left out of the query.
        kp.addQueryNullStringParameter("longitude", longitude);
        kp.addQueryNullStringParameter("latitude", latitude);
        kp.addQueryNullStringParameter("platformItem", platformItem);


        return kp;
    }

    /**
     * 查询最新发布信息
     *
     * @param hashCode
     * @param pageNum
     * @param token
     * @return
     */
    public static KumaParams publishHistory(int hashCode, int pageNum, String token) {
        //查询最新发布信息
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.publishHistory);

        kp.addQueryStringParameter("pageNum", String.valueOf(pageNum));
        kp.addQueryStringParameter("pageSize", String.valueOf(BaseConfig.RecycleViewConfig.pageSize));
        // The token is passed explicitly here, unlike the clear and delete builders, which add
        // none themselves.
        kp.addQueryStringParameter("token", token);
        return kp;
    }

    /**
     * 货源车源物流
     *
     * @param hashCode    标识
     * @param content     搜索内容
     * @param type        装车卸车类型
     * @param contenttype 车源货源物流0,1,2
     * @param token
     * @param pageNum
     * @return
     */
    public static KumaParams findLogistics(int hashCode, String content, int type, int contenttype, String token, int pageNum,String city) {
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.findLogistics);
        // content must not be null, because equals is called on it. When it matches the fixed
        // escaped string, no content parameter is sent, and an empty content is also dropped by
        // addQueryNullStringParameter.
        if (!content.equals("\u5168\u56fd"))
            kp.addQueryNullStringParameter("content", content);
        // type -1 or -2 omits the parameter entirely. Any other value is sent as text, for example
        // 0 becomes type=0.
        if (type != -1 && type != -2)
            kp.addQueryStringParameter("type", String.valueOf(type));
        kp.addQueryStringParameter("contenttype", String.valueOf(contenttype));
        kp.addQueryStringParameter("token", token);
        kp.addQueryStringParameter("pageSize", String.valueOf(BaseConfig.RecycleViewConfig.pageSize));
        kp.addQueryStringParameter("pageNum", String.valueOf(pageNum));
        // city is added without an emptiness check, unlike content.
        kp.addQueryStringParameter("city", city);
        return kp;
    }

    /**
     * 发布
     *
     * @param hashCode
     * @return
     */
    public static KumaParams publish(int hashCode, String content, int type, String city) {
        //物流发布
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.publish);

        kp.addQueryStringParameter("content", content);
        // String concatenation turns the int into text, for example 3 becomes typeId=3.
        kp.addQueryStringParameter("typeId", "" + type);
        kp.addQueryStringParameter("city", city);
        return kp;
    }

    /**
     * 查询可收藏的记录
     *
     * @param hashCode 标识
     * @param pageNum  分页页数
     * @return
     */
    public static KumaParams Collection(int hashCode, int pageNum) {
        //查询可收藏的记录
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.publishHistory);

        kp.addQueryStringParameter("pageNum", String.valueOf(pageNum));
        kp.addQueryStringParameter("pageSize", String.valueOf(BaseConfig.RecycleViewConfig.pageSize));
        return kp;
    }


    /**
     * 收藏某条记录
     *
     * @param hashCode
     * @return
     */
    public static KumaParams collectionItems(int hashCode, Long itemsid) {
        //收藏某条记录
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.collectionItems);

        // String.valueOf on a null Long yields the text "null" rather than throwing.
        kp.addQueryStringParameter("itemsid", String.valueOf(itemsid));
        return kp;
    }


    /**
     * 查看收藏
     *
     * @param hashCode
     * @param pageNum  分页页数
     * @return
     */
    public static KumaParams collectionList(int hashCode, int pageNum) {
        //查看收藏
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.collectionList);

        kp.addQueryStringParameter("pageNum", String.valueOf(pageNum));
        kp.addQueryStringParameter("pageSize", String.valueOf(BaseConfig.RecycleViewConfig.pageSize));

        return kp;
    }
    /**
     * 热搜词
     *
     * @param hashCode 标识
     * @param pageNum  分页页数
     * @return
     */
    public static KumaParams queryList(int hashCode, int pageNum,int pageSize) {
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.queryList);

        kp.addQueryStringParameter("pageNum", String.valueOf(pageNum));
        // The page size comes from the caller here instead of the shared config value.
        kp.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        return kp;
    }

    /**
     * 清空收藏记录
     *
     * @param hashCode
     */
    public static KumaParams clearCollectionList(int hashCode) {
        // Only the URL is set. Any token must come from the sender, for example KumaHttp.getL,
        // which appends the stored one.
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.clearCollectionList);

        return kp;
    }

    /**
     * 清空已发布记录
     *
     * @param hashCode
     */
    public static KumaParams clearItemsList(int hashCode) {
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.clearItemsList);

        return kp;
    }

    /**
     * 清空查询历史记录
     * @param hashCode
     * @return
     */
    public static KumaParams clearQueryList(int hashCode) {
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.clearQueryList);

        return kp;
    }

    /**
     * 获取所有广告
     *
     * @param hashCode
     * @param pageNum
     * @return
     */
    public static KumaParams all_advert(int hashCode, int pageNum) {
        //获取所有广告
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.all_advert);

        kp.addQueryStringParameter("pageNum", String.valueOf(pageNum));
        // The page size is fixed at 100 instead of the configured list size.
        kp.addQueryStringParameter("pageSize", String.valueOf(100));
        return kp;
    }


    /**
     * 删除发布记录
     *
     * @param hashCode
     * @return
     */
    public static KumaParams delPublishHistory(int hashCode, String id) {
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.delPublishHistory);

        // The id is passed through as given. A null id goes to the underlying RequestParams
        // unchanged.
        kp.addQueryStringParameter("id", id);
        return kp;
    }

    /**
     * 删除查询记录
     *
     * @param hashCode
     * @return
     */
    public static KumaParams delQuery(int hashCode, String id) {
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.delQuery);

        kp.addQueryStringParameter("id", id);
        return kp;
    }
    /**
     * 删除收藏记录
     *
     * @param hashCode
     * @return
     */
    public static KumaParams delCollection(int hashCode, String id) {
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.delCollection);

        kp.addQueryStringParameter("id", id);
        return kp;
    }

    /**
     * 热门城市id
     *
     * @param hashCode
     * @return
     */
    public static KumaParams hotcityList(int hashCode) {
        // Carries no parameters beyond the URL itself.
        KumaParams kp = new KumaParams(hashCode, BaseConfig.UrlBank.hotcityList);

        return kp;
    }


}
