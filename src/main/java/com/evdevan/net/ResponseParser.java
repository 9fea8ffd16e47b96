/*
 * Wraps one server reply held as an org.json JSONObject and binds it to model classes with
 * fastjson. getRespCode or getRespMessage must run first: each turns the whole object back into
 * text, parses it into a ResJson envelope and stores that in rj. Every other method then parses
 * rj.getResult(), using JSON.parseObject for a single entity or JSON.parseArray for a list.
 * Calling a typed method before either envelope method dereferences a null rj and throws
 * NullPointerException. Nothing is cached beyond rj, so each typed call parses again and returns
 * new objects.
 */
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
    /**
     * The raw reply; the envelope is rebuilt from its toString() on every getRespCode or
     * getRespMessage call.
     */
    private JSONObject jsonObject;
    /**
     * Envelope set by getRespCode or getRespMessage. It is null until one of them runs and is the
     * source of every getResult() read below.
     */
    private ResJson rj;

    /**
     * Only stores references, so a null jsonObject is accepted here and fails later at toString()
     * in the envelope methods.
     */
    public ResponseParser(Context context, JSONObject jsonObject) {
        mContext = context;
        this.jsonObject = jsonObject;
    }

    /**
     * 将 json 字符串解析
     */
    public ResJson getRespCode() {
        // Round-trips through text because fastjson binds from a string, not from an org.json
        // object; the new envelope replaces any earlier one in rj.
        rj = JSON.parseObject(jsonObject.toString(), ResJson.class);
        return rj;
    }

    public String getRespMessage() {
        // Parses again rather than reusing rj, so it works without a prior getRespCode call and
        // leaves rj ready for the typed methods.
        rj = JSON.parseObject(jsonObject.toString(), ResJson.class);
        return rj.getDesc();
    }

    // 登陆界面
    public UsersEntity parseLoginInfo() throws JSONException {
        // Callers must catch or declare the checked org.json JSONException that this signature
        // names, although the body calls only fastjson.
        return JSON.parseObject(rj.getResult(),
                UsersEntity.class);
    }

    /**
     * 解析推荐理财师
     */
    public List<FinancingEntity> getReMenTuiJian() {
        // parseArray expects the result to be a JSON array; the single-entity methods use
        // parseObject and expect an object, so the method chosen must match the reply's shape.
        return JSON.parseArray(rj.getResult(),
                FinancingEntity.class);
    }

    /**
     * 城市
     */
    public List<CitysEntity> parseCityList() {
        return JSON.parseArray(rj.getResult(),
                CitysEntity.class);
    }

    // 车辆信息
    public List<MyCarEntity> parseCarMsgList() {
        return JSON.parseArray(rj.getResult(),
                MyCarEntity.class);
    }

    // 车辆信息
    public MyCarTable parseCarMsg() {
        // Object counterpart to parseCarMsgList, binding to MyCarTable rather than MyCarEntity.
        return JSON.parseObject(rj.getResult(), MyCarTable.class);
    }

    /**
     * 违章记录
     */

    // 违章
    public List<CarIllegalRecordEntity> parseCarOutMSGList() {
        return JSON.parseArray(
                rj.getResult(), CarIllegalRecordEntity.class);
    }

    /**
     * 读取充值折扣
     */

    public List<OilCardSetEntity> parseDiscountList() {
        return JSON.parseArray(
                rj.getResult(), OilCardSetEntity.class);
    }

    /**
     * 得到我的加油卡
     */
    public List<OilCardEntity> parseCardList() {
        return JSON.parseArray(
                rj.getResult(), OilCardEntity.class);
    }

    /**
     * 得到支付的卡数清单
     */
    public List<OilCardRecordEntity> parseCardpayList() {
        return JSON.parseArray(
                rj.getResult(), OilCardRecordEntity.class);
    }

    /**
     * 商户页面
     */

    public BusinessEntity parseMerchantMsg() {
        // Same BusinessEntity type as parseBusinessEntityList, but for a result holding one object
        // instead of an array.
        return JSON.parseObject(rj.getResult(),
                BusinessEntity.class);
    }

    public List<BusinessImgsEntity> parseMerchantImgs() {
        return JSON.parseArray(
                rj.getResult(), BusinessImgsEntity.class);
    }

    /**
     * 服务人员
     */

    public OperatorEntity parseOperator() {
        // Single-object parse, so the result must be a JSON object, not an array.
        return JSON.parseObject(rj.getResult(),
                OperatorEntity.class);
    }

    /**
     * 加油金解析
     */

    public JaYouJinEntity parseJiaYouJin() {
        return JSON.parseObject(rj.getResult(),
                JaYouJinEntity.class);
    }

    /**
     * 本月加油金解析
     */

    public BenYueJiaYouJinEntity parseBenYueJiaYouJin() {
        return JSON.parseObject(rj.getResult(),
                BenYueJiaYouJinEntity.class);
    }



    /**
     * 邀请人解析
     */

    public InviteRecordEntity parseInviteRecord() {
        return JSON.parseObject(rj.getResult(),
                InviteRecordEntity.class);
    }
    public List<InviteRecordEntity1> parseInviteRecord1() {
        // parseInviteRecord reads one InviteRecordEntity; this reads an array of the separate
        // InviteRecordEntity1 type.
        return JSON.parseArray(rj.getResult(),
                InviteRecordEntity1.class);
    }

    /**
     * 本月榜单解析
     */

    public List<BenYueBangDanEntity> parseBenYueBangDanEntityList() {
        return JSON.parseArray(rj.getResult(),
                BenYueBangDanEntity.class);
    }

    /**
     * 洗车页面下拉框
     */

    public List<BusinessEntity> parseBusinessEntityList() {
        return JSON.parseArray(rj.getResult(),
                BusinessEntity.class);
    }

    /**
     * 消费订单的解析
     */
    public List<BuisinessEntity1> parseBusinessEntityList1() {
        // Binds to BuisinessEntity1, a different class from the BusinessEntity elements of
        // parseBusinessEntityList.
        return JSON.parseArray(rj.getResult(),
                BuisinessEntity1.class);

    }

    /**
     * 加油记录
     */
    public List<MyRefuellingEntity> paresMyRefuelling() {
        return JSON.parseArray(rj.getResult(),
                MyRefuellingEntity.class);
    }

    /**
     * 地区解析
     */
    public List<TProvCityAreaEntity> parseAreaEntityList() {
        return JSON.parseArray(rj.getResult(),
                TProvCityAreaEntity.class);
    }

    /**
     * 服务列表解析
     */

    public List<BusinessServiceEntity> parseFuWuList() {
        return JSON.parseArray(rj.getResult(),
                BusinessServiceEntity.class);
    }

    /**
     * 根据门店查询订单解析
     */

    public List<WashcarOrderEntity> parseOrderList() {
        // Each element of the result array becomes one WashcarOrderEntity, in array order.
        return JSON.parseArray(rj.getResult(),
                WashcarOrderEntity.class);
    }

    /**
     * 金额包解析
     */
    public List<PayPackageEntity> parsePayPackageList() {
        return JSON.parseArray(
                rj.getResult(), PayPackageEntity.class);
    }

    /**
     * parseZiJinList, parseQianDaoList, parseTx and parseSr follow the same array pattern, each
     * relying on the result being a JSON array of its element type.
     */
    public List<UserCapitalEntity> parseZiJinList() {
        return JSON.parseArray(
                rj.getResult(), UserCapitalEntity.class);
    }

    public List<UserSignEntity> parseQianDaoList() {
        return JSON.parseArray(
                rj.getResult(), UserSignEntity.class);
    }

    public List<CashRecordEntity> parseTx() {
        return JSON.parseArray(
                rj.getResult(), CashRecordEntity.class);
    }

    public List<Income> parseSr() {
        return JSON.parseArray(
                rj.getResult(), Income.class);
    }

    /**
     * 收款单
     */

    public ReceivablesEntity parseShouKuan() {
        // Must receive a JSON object; an array result would not bind to a single
        // ReceivablesEntity.
        return JSON.parseObject(
                rj.getResult(), ReceivablesEntity.class);
    }

    /**
     * 配置
     */

    public ConfigEntity parseConfig() {
        return JSON.parseObject(
                rj.getResult(), ConfigEntity.class);
    }

    public List<NoticeEntity> getGongGao() {
        return JSON.parseArray(
                rj.getResult(), NoticeEntity.class);
    }

    public List<Xcdd> getXcdds() {
        return JSON.parseArray(
                rj.getResult(), Xcdd.class);
    }

    public List<AdEntity> getGuangGaos() {
        return JSON.parseArray(
                rj.getResult(), AdEntity.class);
    }

    public List<FuLiLunBoEntity> getFuLiLunBo() {
        return JSON.parseArray(
                rj.getResult(), FuLiLunBoEntity.class);
    }

    public List<MyLicenseEntity> getJiaZhaoByUserId() {
        return JSON.parseArray(
                rj.getResult(), MyLicenseEntity.class);
    }

    public MyLicenseEntity getChafenBylicid() {
        // getJiaZhaoByUserId reads a list of MyLicenseEntity, while this reads one from the same
        // envelope field.
        return JSON.parseObject(
                rj.getResult(), MyLicenseEntity.class);
    }




    /**
     * 驾照扣分
     */
    public MyLicense getFen() {
        // Binds to MyLicense, not the MyLicenseEntity used by the two methods above.
        return JSON.parseObject(
                rj.getResult(), MyLicense.class);
    }

    public UserSignSumEntity findLx() {
        // Uses UserSignSumEntity, distinct from the UserSignEntity list returned by
        // parseQianDaoList.
        return JSON.parseObject(
                rj.getResult(), UserSignSumEntity.class);
    }

    public BanBenGengXIng findBb() {
        // Like every typed parser here it reads rj, so the envelope must already have been parsed.
        return JSON.parseObject(
                rj.getResult(), BanBenGengXIng.class);
    }
}
