/*
 * An order as the order list reply sends it, kept as a LitePal row. It has getters only, so its
 * values come from reading the reply into it or from a database query.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

/**
 * 购买订单, 由服务器的订单 JSON 填充
 */
public class PriceRecordDb extends LitePalSupport {
    /**
     * Two different identifiers of the order; wxPayNum is a third, from payment.
     */
    private String orderId;
    private String orderNum;
    /**课本类别名称*/
    private String bookType;
    private String payTime;
    private String wxPayNum;
    private String orderDetail;
    /**到期时间 yyyy-MM-dd HH:mm:ss*/
    private String endTime;
    /**0 未支付, 1 已支付, 2 已过期*/
    private int orderState;
    /**金额, 分*/
    private int priceCount;
    /**
     * A whole number of days.
     */
    private int useDay;

    public String getOrderId()
    {
        return orderId;
    }

    public String getOrderNum()
    {
        return orderNum;
    }

    public String getBookType()
    {
        return bookType;
    }

    public String getPayTime()
    {
        return payTime;
    }

    public String getWxPayNum()
    {
        return wxPayNum;
    }

    public String getOrderDetail()
    {
        return orderDetail;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public int getOrderState()
    {
        return orderState;
    }

    /**
     * Counts fen: 1990 means 19.90 yuan, so divide by 100 before display.
     */
    public int getPriceCount()
    {
        return priceCount;
    }

    public int getUseDay()
    {
        return useDay;
    }
}
