package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Response listing order records: customer, detail, package and record ids, buy type, an int
 * price, order state and number, and long begin and end times.
 */
public class ClassGoods extends BaseResult{
    public List<ClassGoods1> data;

    /**
     * Serializable, but as a non-static inner class each entry also serializes its enclosing
     * ClassGoods, which works because BaseResult is Serializable.
     */
    public class ClassGoods1 implements Serializable{
        public int customer_id;
        public int detail_id;
        public int buyType;
        public int package_id;
        public int id;
        public int price;
        public String orderState;
        public long endTime;
        public long beginTime;
        public String ordernum;
    }
}
