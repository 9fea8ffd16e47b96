package com.evdevan.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evdevan.modle.AdEntity;
import com.evdevan.modle.BanBenGengXIng;
import com.evdevan.modle.BenYueBangDanEntity;
import com.evdevan.modle.BenYueJiaYouJinEntity;
import com.evdevan.modle.BuisinessEntity1;
import com.evdevan.modle.BusinessEntity;
import com.evdevan.modle.BusinessImgsEntity;
import com.evdevan.modle.BusinessServiceEntity;
import com.evdevan.modle.CarIllegalRecordEntity;
import com.evdevan.modle.CashRecordEntity;
import com.evdevan.modle.CitysEntity;
import com.evdevan.modle.ConfigEntity;
import com.evdevan.modle.FuLiLunBoEntity;
import com.evdevan.modle.Income;
import com.evdevan.modle.InviteRecordEntity;
import com.evdevan.modle.InviteRecordEntity1;
import com.evdevan.modle.JaYouJinEntity;
import com.evdevan.modle.MyCarEntity;
import com.evdevan.modle.MyCarTable;
import com.evdevan.modle.MyLicense;
import com.evdevan.modle.MyLicenseEntity;
import com.evdevan.modle.MyRefuellingEntity;
import com.evdevan.modle.NoticeEntity;
import com.evdevan.modle.OilCardEntity;
import com.evdevan.modle.OilCardRecordEntity;
import com.evdevan.modle.OilCardSetEntity;
import com.evdevan.modle.OperatorEntity;
import com.evdevan.modle.PayPackageEntity;
import com.evdevan.modle.ReceivablesEntity;
import com.evdevan.modle.ResJson;
import com.evdevan.modle.TProvCityAreaEntity;
import com.evdevan.modle.UserCapitalEntity;
import com.evdevan.modle.UserSignEntity;
import com.evdevan.modle.UserSignSumEntity;
import com.evdevan.modle.UsersEntity;
import com.evdevan.modle.WashcarOrderEntity;
import com.evdevan.modle.Xcdd;
import com.evdevan.modle.wel.FinancingEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    private Context mContext;
    private JSONObject jsonObject;
    private ResJson rj;

    public ResponseParser(Context context, JSONObject jsonObject) {
        mContext = context;
        this.jsonObject = jsonObject;
    }

    /**
     * 将 json 字符串解析
     */
    public ResJson getRespCode() {
        String r = jsonObject.toString();
        rj = JSON.parseObject(r, ResJson.class);
        return rj;
    }

    public String getRespMessage() {
        String r = jsonObject.toString();
        rj = JSON.parseObject(r, ResJson.class);
        return rj.getDesc();
    }

    // 登陆界面
    public UsersEntity parseLoginInfo() throws JSONException {
        UsersEntity mLoginInfo = JSON.parseObject(rj.getResult(),
                UsersEntity.class);
        return mLoginInfo;
    }

    /**
     * 解析推荐理财师
     */
    public List<FinancingEntity> getReMenTuiJian() {
        List<FinancingEntity> financingEntities = JSON.parseArray(rj.getResult(),
                FinancingEntity.class);
        return financingEntities;
    }

    /**
     * 城市
     */
    public List<CitysEntity> parseCityList() {
        List<CitysEntity> citysEntity = JSON.parseArray(rj.getResult(),
                CitysEntity.class);
        return citysEntity;
    }

    // 车辆信息
    public List<MyCarEntity> parseCarMsgList() {
        List<MyCarEntity> carTables = JSON.parseArray(rj.getResult(),
                MyCarEntity.class);
        return carTables;
    }

    // 车辆信息
    public MyCarTable parseCarMsg() {
        MyCarTable carTables = JSON
                .parseObject(rj.getResult(), MyCarTable.class);
        return carTables;
    }

    /**
     * 违章记录
     */

    // 违章
    public List<CarIllegalRecordEntity> parseCarOutMSGList() {
        List<CarIllegalRecordEntity> carRecordEntity = JSON.parseArray(
                rj.getResult(), CarIllegalRecordEntity.class);
        return carRecordEntity;
    }

    /**
     * 读取充值折扣
     */

    public List<OilCardSetEntity> parseDiscountList() {
        List<OilCardSetEntity> oilCardSetEntities = JSON.parseArray(
                rj.getResult(), OilCardSetEntity.class);
        return oilCardSetEntities;
    }

    /**
     * 得到我的加油卡
     */
    public List<OilCardEntity> parseCardList() {
        List<OilCardEntity> oilCardEntities = JSON.parseArray(
                rj.getResult(), OilCardEntity.class);
        return oilCardEntities;
    }

    /**
     * 得到支付的卡数清单
     */
    public List<OilCardRecordEntity> parseCardpayList() {
        List<OilCardRecordEntity> cardRecordEntities = JSON.parseArray(
                rj.getResult(), OilCardRecordEntity.class);
        return cardRecordEntities;
    }

    /**
     * 商户页面
     */

    public BusinessEntity parseMerchantMsg() {
        BusinessEntity businessEntity = JSON.parseObject(rj.getResult(),
                BusinessEntity.class);
        return businessEntity;
    }

    public List<BusinessImgsEntity> parseMerchantImgs() {
        List<BusinessImgsEntity> businessImgsEntities = JSON.parseArray(
                rj.getResult(), BusinessImgsEntity.class);
        return businessImgsEntities;
    }

    /**
     * 服务人员
     */

    public OperatorEntity parseOperator() {
        OperatorEntity operatorEntities = JSON.parseObject(rj.getResult(),
                OperatorEntity.class);
        return operatorEntities;
    }

    /**
     * 加油金解析
     */

    public JaYouJinEntity parseJiaYouJin() {
        JaYouJinEntity operatorEntities = JSON.parseObject(rj.getResult(),
                JaYouJinEntity.class);
        return operatorEntities;
    }

    /**
     * 本月加油金解析
     */

    public BenYueJiaYouJinEntity parseBenYueJiaYouJin() {
        BenYueJiaYouJinEntity operatorEntities = JSON.parseObject(rj.getResult(),
                BenYueJiaYouJinEntity.class);
        return operatorEntities;
    }



    /**
     * 邀请人解析
     */

    public InviteRecordEntity parseInviteRecord() {
        InviteRecordEntity operatorEntities = JSON.parseObject(rj.getResult(),
                InviteRecordEntity.class);
        return operatorEntities;
    }
    public List<InviteRecordEntity1> parseInviteRecord1() {
        List<InviteRecordEntity1> operatorEntities = JSON.parseArray(rj.getResult(),
                InviteRecordEntity1.class);
        return operatorEntities;
    }

    /**
     * 本月榜单解析
     */

    public List<BenYueBangDanEntity> parseBenYueBangDanEntityList() {
        List<BenYueBangDanEntity> businessEntity = JSON.parseArray(rj.getResult(),
                BenYueBangDanEntity.class);
        return businessEntity;
    }

    /**
     * 洗车页面下拉框
     */

    public List<BusinessEntity> parseBusinessEntityList() {
        List<BusinessEntity> businessEntity = JSON.parseArray(rj.getResult(),
                BusinessEntity.class);
        return businessEntity;
    }

    /**
     * 消费订单的解析
     */
    public List<BuisinessEntity1> parseBusinessEntityList1() {
        List<BuisinessEntity1> businessEntity = JSON.parseArray(rj.getResult(),
                BuisinessEntity1.class);
        return businessEntity;

    }

    /**
     * 加油记录
     */
    public List<MyRefuellingEntity> paresMyRefuelling() {
        List<MyRefuellingEntity> myRefuellingEntity = JSON.parseArray(rj.getResult(),
                MyRefuellingEntity.class);
        return myRefuellingEntity;
    }

    /**
     * 地区解析
     */
    public List<TProvCityAreaEntity> parseAreaEntityList() {
        List<TProvCityAreaEntity> areaEntityList = JSON.parseArray(rj.getResult(),
                TProvCityAreaEntity.class);
        return areaEntityList;
    }

    /**
     * 服务列表解析
     */

    public List<BusinessServiceEntity> parseFuWuList() {
        List<BusinessServiceEntity> mLoginInfo = JSON.parseArray(rj.getResult(),
                BusinessServiceEntity.class);
        return mLoginInfo;
    }

    /**
     * 根据门店查询订单解析
     */

    public List<WashcarOrderEntity> parseOrderList() {
        List<WashcarOrderEntity> carRecordEntity = JSON.parseArray(rj.getResult(),
                WashcarOrderEntity.class);
        return carRecordEntity;
    }

    /**
     * 金额包解析
     */
    public List<PayPackageEntity> parsePayPackageList() {
        List<PayPackageEntity> payPackageEntities = JSON.parseArray(
                rj.getResult(), PayPackageEntity.class);
        return payPackageEntities;
    }

    public List<UserCapitalEntity> parseZiJinList() {
        List<UserCapitalEntity> payPackageEntities = JSON.parseArray(
                rj.getResult(), UserCapitalEntity.class);
        return payPackageEntities;
    }

    public List<UserSignEntity> parseQianDaoList() {
        List<UserSignEntity> payPackageEntities = JSON.parseArray(
                rj.getResult(), UserSignEntity.class);
        return payPackageEntities;
    }

    public List<CashRecordEntity> parseTx() {
        List<CashRecordEntity> payPackageEntities = JSON.parseArray(
                rj.getResult(), CashRecordEntity.class);
        return payPackageEntities;
    }

    public List<Income> parseSr() {
        List<Income> incomes = JSON.parseArray(
                rj.getResult(), Income.class);
        return incomes;
    }

    /**
     * 收款单
     */

    public ReceivablesEntity parseShouKuan() {
        ReceivablesEntity holdersList = JSON.parseObject(
                rj.getResult(), ReceivablesEntity.class);
        return holdersList;
    }

    /**
     * 配置
     */

    public ConfigEntity parseConfig() {
        ConfigEntity entity = JSON.parseObject(
                rj.getResult(), ConfigEntity.class);
        return entity;
    }

    public List<NoticeEntity> getGongGao() {
        List<NoticeEntity> holdersList = JSON.parseArray(
                rj.getResult(), NoticeEntity.class);
        return holdersList;
    }

    public List<Xcdd> getXcdds() {
        List<Xcdd> holdersList = JSON.parseArray(
                rj.getResult(), Xcdd.class);
        return holdersList;
    }

    public List<AdEntity> getGuangGaos() {
        List<AdEntity> holdersList = JSON.parseArray(
                rj.getResult(), AdEntity.class);
        return holdersList;
    }

    public List<FuLiLunBoEntity> getFuLiLunBo() {
        List<FuLiLunBoEntity> entities = JSON.parseArray(
                rj.getResult(), FuLiLunBoEntity.class);
        return entities;
    }

    public List<MyLicenseEntity> getJiaZhaoByUserId() {
        List<MyLicenseEntity> entities = JSON.parseArray(
                rj.getResult(), MyLicenseEntity.class);
        return entities;
    }

    public MyLicenseEntity getChafenBylicid() {
        MyLicenseEntity entities = JSON.parseObject(
                rj.getResult(), MyLicenseEntity.class);
        return entities;
    }




    /**
     * 驾照扣分
     */
    public MyLicense getFen() {
        MyLicense entities = JSON.parseObject(
                rj.getResult(), MyLicense.class);
        return entities;
    }

    public UserSignSumEntity findLx() {
        UserSignSumEntity holdersList = JSON.parseObject(
                rj.getResult(), UserSignSumEntity.class);
        return holdersList;
    }

    public BanBenGengXIng findBb() {
        BanBenGengXIng holdersList = JSON.parseObject(
                rj.getResult(), BanBenGengXIng.class);
        return holdersList;
    }
}
