/*
 * Holds the app's endpoint URLs as string constants, each built by joining a host with a path
 * prefix. Page and JSON addresses are WEBHOST plus WEB_API_PATH, service calls are APIHOST plus
 * API_PATH, and a few paths skip these prefixes. Every value is a compile-time constant, so the
 * nested AddressAction class needs no instance and callers read HttpUtils.AddressAction.NAME
 * directly. Java inlines such constants into the classes that use them, so those classes must be
 * recompiled after any value here changes.
 */
package com.miledex.sixteenhourhome.httpReq;

public class HttpUtils {

    /**
     * Ends with a slash, unlike WEBHOST and APIHOST, and none of the URLs below are built from it.
     */
    public static final String HOST = "http://static.store-cdn.example/";
        /**
         * Has no trailing slash because WEB_API_PATH supplies both slashes, so WEBHOST +
         * WEB_API_PATH + "index/index.html" ends in "/wap/index/index.html".
         */
        public static final String WEBHOST = "https://wac.store.example";
        public static final String HTTPS_PORT = "";
        public static final String WEB_API_PATH = "/wap/";
        /**
         * Has no trailing slash, so each path appended to it starts with "/": APIHOST + API_PATH +
         * "/home/sign/in" ends in "/api/home/sign/in".
         */
        public static final String API_PATH = "/api";

    /**
     * Holds the same value as WEBHOST, but only the API endpoints are built from it. Changing it
     * moves those calls and leaves the /wap pages alone.
     */
    public static final String APIHOST = "https://wac.store.example";

    /**
     * This is an inner class, yet it may declare static fields because each one is a constant
     * expression.
     */
    public class AddressAction {

        //访问更新资源js等
        public static final String clearJsCache = APIHOST + API_PATH + "/home/version/indexJs";

        public static final String index = WEBHOST + WEB_API_PATH + "index/index.html";

        public static final String unReadMessageNumber = WEBHOST + WEB_API_PATH + "member/message/unread/count.json";
        public static final String message = WEBHOST + WEB_API_PATH + "member/message/index.html";
        public static final String customer = WEBHOST + WEB_API_PATH + "member/message/customer.html";


        /**
         * Writes "/api" as a literal instead of using API_PATH, so this URL does not follow
         * a change to that constant.
         */
        public static final String loginAgrement = APIHOST + "/api/views/registration_agreement.html";
        /**
         * These two skip WEB_API_PATH and sit directly under WEBHOST. shareLink ends in a slash so
         * that a value can be appended.
         */
        public static final String shareLink = WEBHOST + "/pickweb/recommend/share/";
        public static final String recomand = WEBHOST + "/pick/recommend/recommendDesc";


        public static final String webLogin = WEBHOST + WEB_API_PATH + "login/mobile.html";
        public static final String REGISTER = APIHOST + API_PATH + "/home/sign/registerd";//检测账号是否注册
        public static final String LOGIN_IN = APIHOST + API_PATH + "/home/sign/in";//登录

        public static final String REGISTER_UP = APIHOST + API_PATH + "/home/sign/up";//注册
        public static final String REST_PASSWORD = APIHOST + API_PATH + "/home/sign/restPassword";//重置密码

        public static final String orderCountInfo = WEBHOST + WEB_API_PATH + "member/orders/count/info.json";
        public static final String logout = WEBHOST + WEB_API_PATH + "home/login/logout.json";
        /**
         * Ends in "ordersState=" so that the caller appends a state code. The four constants below
         * fix that code to 10, 20, 30 and 40.
         */
        public static final String order_lists = WEBHOST + WEB_API_PATH + "member/orders/list.html?ordersState=";
        public static final String order_notPay = WEBHOST + WEB_API_PATH + "member/orders/list.html?ordersState=10";//待付款
        public static final String order_notSend = WEBHOST + WEB_API_PATH + "member/orders/list.html?ordersState=20";//待发货
        public static final String order_notReceive = WEBHOST + WEB_API_PATH + "member/orders/list.html?ordersState=30";//待收货
        public static final String order_complete = WEBHOST + WEB_API_PATH + "member/orders/list.html?ordersState=40";//已完成

        public static final String verifyPayPwd = APIHOST + API_PATH + "/home/sign/verifyPayPwd";//判断支付密码是否正确
        public static final String sendVerifyCodeByPayPwd = APIHOST + API_PATH + "/home/sms/sendVerifyCodeByPayPwd";
        public static final String resetPayPwd = APIHOST + API_PATH + "/home/sign/resetPayPwd"; //重置、修改支付密码
        public static final String queryPayPwdStatus = APIHOST + API_PATH + "/home/sign/queryPayPwdStatus";//查看支付密码状态

        public static final String signSMS = APIHOST + API_PATH + "/home/sign/sms";//发送验证码
        public static final String SEND_VERIFY_CODE = APIHOST + API_PATH + "/home/sms/sendVerifyCodeByRegister";//发送验证码
        /**
         * Holds exactly the same URL as sendVerifyCodeByRestPassword, so both names reach one
         * endpoint.
         */
        public static final String SEND_VERIFY_CODE2 = APIHOST + API_PATH + "/home/sms/sendVerifyCodeByRestPassword";//发送验证码
        public static final String sendVerifyCodeByRestPassword = APIHOST + API_PATH + "/home/sms/sendVerifyCodeByRestPassword";//发送验证码

        //重置支付密码过程不用校验原支付密码
        public static final String resetPayPwdWithoutOldPwd = APIHOST + API_PATH + "/home/sign/resetPayPwdWithoutOldPwd";
        public static final String setPayPwd = APIHOST + API_PATH + "/home/sign/setPayPwd";

        //关闭支付密码
        public static final String closePayPwd = APIHOST + API_PATH + "/home/sign/closePayPwd";
        //绑定快沐帐号
        public static final String bindKmValidatePayPwd = APIHOST + API_PATH + "/home/sign/bindKmValidatePayPwd";
        public static final String queryKmMember = APIHOST + API_PATH + "/home/sign/queryKmMember";//查看是否绑定快沐
    /**
     * Less indented than its neighbours but still a member of AddressAction. Every constant down
     * to resession belongs to that class too.
     */
    public static final String predeposit=WEBHOST + WEB_API_PATH + "member/predeposit/index.html";

        public static final String paypwdUpDate  = WEBHOST + WEB_API_PATH + "member/info/paypwd/update.json";

    /**
     * 会员地址
     */
    public static final String addressList  =  WEBHOST + WEB_API_PATH + "member/address/list.html";

    /**
     * 获取APP软件版本更新信息
     */
    public static final String version =APIHOST + API_PATH+"/home/version/index";
    /**
     * 记录用户位置
     */
    public static final String location =APIHOST + API_PATH+"/home/member/location";
    /**
     * 搜索商品接口
     */
    public static final String search =WEBHOST + WEB_API_PATH + "goods/search.html";

        //优惠券列表
        public static final String coupon_list =WEBHOST + WEB_API_PATH + "member/coupon/list.html";

    /**
     * 获取分类商品接口
     */
    public static final String categoryId =WEBHOST + WEB_API_PATH + "/category/listByParentId?categoryId=";

    /**
     * 获取分类商品接口
     */
    public static final String goodsLists =WEBHOST + WEB_API_PATH + "/goods/list.json";



    /**
     * 扫描二维码商品跳转连接
     */
    public static final String sweepCode =WEBHOST + WEB_API_PATH + "/goods/detail/sweepCode.json";

    /**
     * 获取商品详情接口
     */
    public static final String goodsDetail =WEBHOST + WEB_API_PATH + "goods/detail.json";

    //商品详情
    public static final String goodsInfo = WEBHOST + WEB_API_PATH + "goods/detail.html?commonId=";

    //标签
    public static final String bindTags = WEBHOST + WEB_API_PATH + "home/bindTags.json";

    //设置用户昵称
        public static final String setNickname = APIHOST + API_PATH +"/home/member/setNickname";
    //设置用户头像
        public static final String setHeadImg = APIHOST + API_PATH +"/home/member/setHeadImg";

    //收藏商品列表
        public static final String favorites = WEBHOST + WEB_API_PATH +"member/favorites/goods/list.html";

    //购物车
        public static final String cartCount =WEBHOST + WEB_API_PATH +"cart/count.json";//获取购物车数量
        public static final String memberCard =WEBHOST + WEB_API_PATH +"member/membercard/list.html";//获取用户卡劵列表
        public static final String memberPoints =WEBHOST + WEB_API_PATH +"member/points/log.html";//会员积分记录
        public static final String carIndex =WEBHOST + WEB_API_PATH +"cart/index.html";//购物车首页
        /**
         * cartAdd and addCart point to different endpoints, add.json and addCart.json, so the two
         * names cannot be swapped.
         */
        public static final String cartAdd =WEBHOST + WEB_API_PATH +"cart/add.json";//购物车添加产品
        public static final String addCart =WEBHOST + WEB_API_PATH +"cart/addCart.json";//购物车添加

        public static final String resession =WEBHOST + WEB_API_PATH +"home/login/rsession.json";//刷新会话


    }

}
