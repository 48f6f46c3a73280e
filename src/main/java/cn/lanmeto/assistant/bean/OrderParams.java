package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** What a new order is made of (api/order/ast/create), passed between the order and pay screens. */
public class OrderParams implements Serializable {
    public String assistant;
    public String mallId;
    public String shopId;
    public String proIds;
    public String awardIds;
    public String goodsNum;
    public String amount;
    public String godMobile;
    public String contractNum;
    public String mallPaperCouponAmount;
    public String shopPaperCouponAmount;
    public String orderNo;
    public int bizType;
    public boolean anonymous;
    public String[] positions;
    public List<GoodsParams> goodsList;
}
