/*
 * Turns the order line entries of a ResultMap into OrderProModel items and maps order status codes
 * to display text. getOrderLists accepts the List node either as one map or as a list of maps, and
 * builds each item with nodeToModel.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderProModel {

    private static final String LIST = "List";
    private static final String PDT_NM = "PdtName";
    private static final String PDT_ACNT = "PdtAcnt";
    private static final String PRICE = "Price";

    /**
     * Fields start as empty strings, so the getters return null only if a setter was given null.
     */
    private String pdtName = "";
    private String pdtAcnt = "";
    private String price = "";

    public String getPdtName() {
        return pdtName;
    }

    public void setPdtName(String pdtName) {
        this.pdtName = pdtName;
    }

    public String getPdtAcnt() {
        return pdtAcnt;
    }

    public void setPdtAcnt(String pdtAcnt) {
        this.pdtAcnt = pdtAcnt;
    }

    /**
     * The raw price is kept, and it is formatted through StringUtil.formatMoney on each call.
     */
    public String getPrice() {
        return StringUtil.formatMoney(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Only exact two-digit codes match. Null, gaps such as 06 to 09, and any other value fall
     * through to the unknown-status text.
     */
    public static String getOrderState(String state) {
        if ("00".equals(state))
            return "待付款";
        else if ("01".equals(state))
            return "待确认";
        else if ("02".equals(state))
            return "已付款，待确认";
        else if ("03".equals(state))
            return "订单已确认，待发货";
        else if ("04".equals(state))
            return "卖家已发货";
        else if ("05".equals(state))
            return "交易完成";
        else if ("10".equals(state))
            return "退货审核中";
        else if ("11".equals(state))
            return "退货中";
        else if ("12".equals(state))
            return "退款中";
        else if ("13".equals(state))
            return "交易关闭";
        return "未知状态";
    }

    /**
     * String.valueOf turns whatever value sits under each key into text, so a price stored as a
     * number is accepted as well as one stored as a string.
     */
    private static OrderProModel nodeToModel(ResultMap listNode) {
        OrderProModel model = new OrderProModel();
        model.setPdtName(String.valueOf(listNode.get(PDT_NM)));
        model.setPdtAcnt(String.valueOf(listNode.get(PDT_ACNT)));
        model.setPrice(String.valueOf(listNode.get(PRICE)));

        return model;
    }

    public static List<OrderProModel> getOrderLists(ResultMap result) {

        List<OrderProModel> models = new ArrayList<OrderProModel>();
        // A single map under List gives a one-item list, and a ResultList gives one item per
        // record, in order. Any other value gives an empty list.
        if (result.get(LIST) instanceof ResultMap) {
            ResultMap listNode = result.getMap(LIST);

            models.add(nodeToModel(listNode));
        }
        else if (result.get(LIST) instanceof ResultList){
            ResultList listNodes = result.getList(LIST);
            if (listNodes != null && listNodes.size() > 0)
                for (int i = 0; i < listNodes.size(); i++) {
                    ResultMap listNode = listNodes.getRecord(i);
                    models.add(nodeToModel(listNode));
                }
        }
        return models;

    }
}
