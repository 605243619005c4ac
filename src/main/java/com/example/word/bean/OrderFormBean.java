package com.example.word.bean;

import com.example.word.db.PriceRecordDb;

import java.util.List;

/**
 * Reply of queryUserOrder: the user's orders, {"data":{"userOrders":[..]}}. Each order is read
 * straight into the stored order model.
 */
public class OrderFormBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<PriceRecordDb> userOrders;

        public List<PriceRecordDb> getUserOrders() {
            return userOrders;
        }
    }
}
