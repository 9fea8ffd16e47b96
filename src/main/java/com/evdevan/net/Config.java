/*
 * Central table of server URL constants, grouped by feature: login and registration, merchants,
 * cars, oil cards, licences, wash orders, sign-in, receivables and invitations. Every endpoint is
 * HOST_IP followed by a relative request path, so the trailing slash on HOST_IP supplies the
 * separator. IMG_IP has no trailing slash, so anything joined to it must bring its own leading
 * one. Each field is a compile-time constant, so javac copies the concatenated value into every
 * class that reads it, and changing HOST_IP needs those classes recompiled.
 */
package com.evdevan.net;

/**
 * Holds only static final fields, so none of its values can change at run time and none need an
 * instance.
 */
public class Config {

    // 互联网服务器地址
    public static final String HOST_IP = "https://app.service.example:8080/";
    // 通讯服务器地址(测试)
    public static final String HOST_IP_C = "http://192.168.1.125:8081/";
    // 图片服务器地址
    public static final String IMG_IP = "https://app.service.example:8080";
    // 客户登录 输入手机号获取验证码
    public static final String GET_LOGIN_CODE = HOST_IP
            + "request/user/login/sendCode";
    // 客户修改手机号 (第一步)发送验证码-(第二步)校验验证码
    public static final String UPDATEPHONE = HOST_IP
            + "request/user/login/updSendCodeSub";
    // 客户获取验证码
    public static final String UPDATECODE = HOST_IP
            + "request/user/login/updSendCode";
    // 客户登录 输入验证码登录
    public static final String USER_CODE_LOGIN = HOST_IP
            + "request/user/login/subLogin";
    /**
     * Same login prefix as USER_CODE_LOGIN, with autoLogin as the final segment instead of
     * subLogin.
     */
    public static final String USER_SELF_LOGIN = HOST_IP
            + "request/user/login/autoLogin";
    // 客户注册 输入手机号注册
    public static final String GET_REGISTER_CODE = HOST_IP
            + "request/user/register/sendCode";
    /**
     * Shares the register prefix with GET_REGISTER_CODE and ends in addUser rather than sendCode.
     */
    public static final String USER_REGISTER = HOST_IP
            + "request/user/register/addUser";

    // 商户页面-修改商户基本信息
    public static final String UPDATE_MARCHANT = HOST_IP
            + "request/business/updBusiness";
    // 商户页面- 修改商户微信,支付宝
    public static final String UPDATESHANGHU = HOST_IP
            + "request/business/updBusinessInfo";
    // 商户页面- 查询商户基本信息
    public static final String FIND_MERCHANT_STATUS = HOST_IP
            + "request/business/getBusiness";
    /**
     * SJDINGDAN selects by business id; USERDINGDAN below uses the same Xcdd lookup keyed by user
     * id.
     */
    public static final String SJDINGDAN = HOST_IP
            + "request/business/getXcddByBusinessId";
    public static final String USERDINGDAN = HOST_IP
            + "request/business/getXcddByUid";

    // 图片上传
    public static final String TOUXIANG = HOST_IP
            + "request/userinfo/headFile";

    // 性别
    public static final String SEX = HOST_IP
            + "request/userinfo/updGender";

    // 商户注册 用户提交商户申请
    public static final String MARCHANT_REGISTER = HOST_IP
            + "request/business/addBusiness";
    /**
     * Under request/city, a different prefix from the request/cityarea endpoints further down.
     */
    public static final String FIND_CITY = HOST_IP + "request/city/getCity";
    public static final String XICHE = HOST_IP
            + "request/business/getDdxc";
    /**
     * FIND_CAR_MSG and FIND_CAR_XINXI differ only in their final segment, getMyCar versus getCar.
     */
    public static final String FIND_CAR_MSG = HOST_IP
            + "request/car/getMyCar";// 获得车辆信息
    public static final String FIND_CAR_XINXI = HOST_IP
            + "request/car/getCar";
    /**
     * ADD_CAR, DELETECAR and UPDATE_CAR are the add, delete and update paths beside getMyCar under
     * request/car.
     */
    public static final String ADD_CAR = HOST_IP
            + "request/car/addMyCar";// 添加车辆信息
    public static final String DELETECAR = HOST_IP
            + "request/car/delMyCar";//删除车辆信息
    public static final String UPDATE_CAR = HOST_IP
            + "request/car/updMyCar";//修改车辆信息
    /**
     * Uses the request/carinfo prefix, not request/car like the vehicle paths above.
     */
    public static final String MAICHE = HOST_IP
            + "request/carinfo/addCarInfo";//卖车
    /**
     * TOP_UP and PAY_CHENGGONG_RETURE hold the identical URL string, so a request through either
     * goes to the same address.
     */
    public static final String TOP_UP = HOST_IP
            + "request/rechargeorder/addOrder";// 提交订单

    // 地址(省份)拿数据
    public static final String FIND_ADDR_SHENGFEN = HOST_IP
            + "request/cityarea/getCtiyShi";
    // 地址(地区)拿数据
    public static final String FIND_ADDR_AREA = HOST_IP
            + "request/cityarea/getCtiyQu";
    /**
     * FINDCITYS and FINDCITYSS also sit under request/cityarea; their final segments select by
     * area level and by name.
     */
    public static final String FINDCITYS = HOST_IP
            + "request/cityarea/getCtiyByArealevel";
    public static final String FINDCITYSS = HOST_IP
            + "request/cityarea/getCtiyByName";
    /**
     * Same string as FIND_SJ_DINGDAN below; both name the washcarorder lookup by business id.
     */
    public static final String FIND_SHOURU = HOST_IP
            + "request/washcarorder/getWashcarOrderByBusinessId";

    // 推送消息 来自 "洗车订单"
    public static final String FIND_SJ_DINGDAN = HOST_IP
            + "request/washcarorder/getWashcarOrderByBusinessId";

    // 服务
    public static final String ADD_FUWU = HOST_IP
            + "request/businessservice/addBusinessService";
    /**
     * FIND_FUWU, UPDATE_FUWU and DELETEFUWU complete get, update and delete on the businessservice
     * path that ADD_FUWU adds to.
     */
    public static final String FIND_FUWU = HOST_IP
            + "request/businessservice/getBusinessService";
    public static final String UPDATE_FUWU = HOST_IP
            + "request/businessservice/updBusinessService";
    public static final String DELETEFUWU = HOST_IP
            + "request/businessservice/delBusinessServiceById";
    // 店内工作人员
    public static final String MARCHANT_OPERATOR = HOST_IP
            + "request/operator/addOperator";
    /**
     * FIND_OPERATOR and UPDATE_OPERATOR share the request/operator prefix with MARCHANT_OPERATOR.
     */
    public static final String FIND_OPERATOR = HOST_IP
            + "request/operator/getOperator";
    public static final String UPDATE_OPERATOR = HOST_IP
            + "request/operator/updOperator";
    // 门店图片
    public static final String MARCHANT_FIND_IMG = HOST_IP
            + "request/businessimg/getBusinessImg";

    /**
     * UPDATE_MARCHANT_IMG and SHANCHUANZHAOPIAN act on the same businessimg path as
     * MARCHANT_FIND_IMG.
     */
    public static final String UPDATE_MARCHANT_IMG = HOST_IP
            + "request/businessimg/updBusinessImg";
    // 门店图片

    public static final String SHANCHUANZHAOPIAN = HOST_IP
            + "request/businessimg/delBusinessImg";

    // 支付的网址
    public static final String PAY_FUWU = HOST_IP
            + "request/washcarorder/addWashcarOrder";
    /**
     * Selects wash orders by user id, where FIND_SJ_DINGDAN selects them by business id.
     */
    public static final String FIND_USER_DINGDAN = HOST_IP
            + "request/washcarorder/getWashcarOrderByUId";
    // 购买洗车
    public static final String GOUMAIXICHE = HOST_IP
            + "request/pay/addWashCarOrder";
    public static final String DAIKUAN = HOST_IP
            + "request/wydk/addWydk";
    // 消费订单
    public static final String XIAOFEI_DINGDAN = HOST_IP
            + "request/washcarorder/shopWashcarOrder";

    // 更多－ 公告
    public static final String GONGGAO = HOST_IP
            + "request/notice/getNotice";
    // 更多－更新版本
    public static final String UPDATEAPK = HOST_IP
            + "request/bbgx/getInfo";
    // 驾照操作
    public static final String ADDJIAZHAOXINXI = HOST_IP
            + "request/license/addLicense";
    public static final String DELETEJIAZHAO = HOST_IP
            + "request/license/delLicense";
    public static final String UPDATEJIAZHAO = HOST_IP
            + "request/license/updLicense";
    public static final String FINDJIAZHAOBYUSER = HOST_IP
            + "request/license/getLicenses";
    /**
     * FINDCHAFEN and FINDCHAFENBYLICID differ only in the suffix of their final segment,
     * getLicenseKF versus getLicense.
     */
    public static final String FINDCHAFEN = HOST_IP
            + "request/license/getLicenseKF";
    public static final String FINDCHAFENBYLICID = HOST_IP
            + "request/license/getLicense";
    // 预约加油添加订单
    public static final String YUECHONGZHI = HOST_IP
            + "request/pay/addUserOrder";

    // 预约加油加油卡支付
    public static final String YOUKAPAY = HOST_IP
            + "request/pay/addOilOrder";
    // 移动平台加油卡的配置
    public static final String GET_CARD_DISCOUNT = HOST_IP
            + "request/oilcardset/getOilCardSet";

    /**
     * ADD_CARD, FIND_CARD and DELETE_YOUKA share request/oilcard, while GET_CARD_DISCOUNT uses
     * oilcardset and FIND_PAY_RECORD uses oilcardrecord.
     */
    public static final String ADD_CARD = HOST_IP
            + "request/oilcard/addOilCard";
    public static final String FIND_CARD = HOST_IP
            + "request/oilcard/getOilCard";
    /**
     * Sits under user/login like the login endpoints, with config as its final segment.
     */
    public static final String CONFIG = HOST_IP
            + "request/user/login/config";
    public static final String DELETE_YOUKA = HOST_IP
            + "request/oilcard/delOilCard";
    /**
     * BENYUE_JIAYOUJIN, FIND_JIAYOUJIN and YOUHUIQUAN all use request/ticket and differ only in
     * the final getter segment.
     */
    public static final String BENYUE_JIAYOUJIN = HOST_IP
            + "request/ticket/getMonthTicket";
    /**
     * Uses request/yqfx, not the request/ticket prefix of the constant before it.
     */
    public static final String BENYUE_BANFDAN = HOST_IP
            + "request/yqfx/yqbd";

    // 违章记录
    public static final String FIND_CAR_DETAIL = HOST_IP
            + "request/carillegal/getIllegal";
    /**
     * Shares request/carillegal with FIND_CAR_DETAIL, ending in getNewIllegal rather than
     * getIllegal.
     */
    public static final String GENGXIN_WEIZHANG = HOST_IP
            + "request/carillegal/getNewIllegal";

    public static final String FIND_PAY_RECORD = HOST_IP
            + "request/oilcardrecord/getOilCardRecord";
    // 加油金
    public static final String FIND_JIAYOUJIN = HOST_IP
            + "request/ticket/getNoTicket";
    /**
     * CHONGZHI and FIND_ZIJIN_MX are the add and get paths under request/usercapital.
     */
    public static final String CHONGZHI = HOST_IP
            + "request/usercapital/addUserCapital";
    // 优惠券查看
    public static final String YOUHUIQUAN = HOST_IP
            + "request/ticket/getTicketBySta";
    // 网约查询服务商以及对应订单
    public static final String FIND_ALL_SOGO_MSG = HOST_IP
            + "request/business/getBusinessAll";

    // 展示滚动广告
    public static final String GUANGGAO = HOST_IP
            + "request/ad/getAd";
    // 充值接口
    public static final String PAY_CHENGGONG_RETURE = HOST_IP
            + "request/rechargeorder/addOrder";
    public static final String FIND_ZIJIN_MX = HOST_IP
            + "request/usercapital/getUserCapital";
    // 提现接口
    public static final String TIXIAN = HOST_IP
            + "request/cashrecord/addCashRecord";


    // 热门推荐
    public static final String REMNETUIJIAN = HOST_IP
            + "request/financing/getRmtj";
    /**
     * Uses request/flad, not request/ad as GUANGGAO does.
     */
    public static final String FULILUNBO = HOST_IP
            + "request/flad/getAd";
    // 提现
    public static final String FIND_TIXIAN = HOST_IP
            + "request/cashrecord/getCashRecord";
    /**
     * FIND_QIANDAO, QIANDAO and FINDLQ all sit under request/usersign, ending in getUserSignList,
     * addUserSign and getUserSign.
     */
    public static final String FIND_QIANDAO = HOST_IP
            + "request/usersign/getUserSignList";
    // 签到
    public static final String QIANDAO = HOST_IP
            + "request/usersign/addUserSign";
    public static final String FINDLQ = HOST_IP
            + "request/usersign/getUserSign";
    // 收款单
    public static final String FINDSHOUKUAN = HOST_IP
            + "request/receivables/getReceivables";
    /**
     * RECEIPT_ADD and UPDATESK complete add and update on the receivables path read by
     * FINDSHOUKUAN.
     */
    public static final String RECEIPT_ADD = HOST_IP
            + "request/receivables/addReceivables";
    public static final String UPDATESK = HOST_IP
            + "request/receivables/updReceivables";
    /**
     * Shares the request/financing prefix with REMNETUIJIAN.
     */
    public static final String ZUIGAOSHOUYI = HOST_IP
            + "request/financing/getZgsy";
    /**
     * YAPQINGMINGXI and YAOQINGZHANJICHAXUN both use request/invita, ending in getInvitaList and
     * getInvitaCount.
     */
    public static final String YAPQINGMINGXI = HOST_IP
            + "request/invita/getInvitaList";
    public static final String YAOQINGZHANJICHAXUN = HOST_IP
            + "request/invita/getInvitaCount";


}
