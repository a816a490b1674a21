package standin;

/**
 * Pages the app opens in WebViews from the host (GET): business explanations and agreements
 * (apk/explain.jsp?busiCd=code; codes are the pay codes b05/b06/b08/c04/v04, noCardPay, djsm and
 * the lottery rules game_wfjs/_wfgz/_jxgz) and the page at the host's root.
 */
final class PagesApi {
    /** busiCd, title, text. */
    private static final String[][] EXPLAIN = {
            {"b05", "手机充值业务说明", "支持全国移动、联通、电信手机号码充值，支付成功后一般在10分钟内到账。"},
            {"b06", "QQ充值业务说明", "为指定QQ号码充值Q币，支付成功后即时到账。"},
            {"b08", "生活缴费业务说明", "按缴费单位和户号查询应缴金额，全额缴纳；缴费成功后1-3个工作日内销账。"},
            {"c04", "彩票投注业务说明", "每注2元，可多倍投注；每期停售后不再接受该期投注，开奖后自动兑奖。"},
            {"v04", "账户充值说明", "充值金额不可提现和退款，单笔最高5000元，仅支持借记卡。"},
            {"noCardPay", "快捷支付服务协议", "绑定银行卡后，凭支付密码和银行预留手机号收到的短信验证码完成付款。"},
            {"djsm", "兑奖说明", "开奖后系统自动兑奖，奖金打入您的账户余额，可在账户明细中查看。"},
            {"ssq", "双色球", "从01-33中选6个红球、从01-16中选1个蓝球为一注；每周二、四、日开奖。"},
            {"dlt", "大乐透", "从01-35中选5个前区号码、从01-12中选2个后区号码为一注；每周一、三、六开奖。"},
            {"3d", "福彩3D", "每注选3位数字；直选按位对应，组三、组六不计顺序；每日开奖。"}};

    static void register(StandInServer s) {
        s.route("apk/explain.jsp", PagesApi::explain);
        s.route("", r -> Reply.page("取件提速", "<p>在首页扫码或输入取件码，靠近快递柜即可开箱取件。</p>"));
    }

    /** A page per busiCd; lottery rule codes are game_suffix. */
    private static Reply explain(Req r) {
        String code = r.f("busiCd");
        String key = code.contains("_") ? code.substring(0, code.indexOf('_')) : code;
        for (String[] e : EXPLAIN) {
            if (e[0].equals(key)) {
                return Reply.page(e[1], "<p>" + e[2] + "</p>");
            }
        }
        return Reply.page("业务说明", "<p>暂无该业务的说明。</p>");
    }
}
