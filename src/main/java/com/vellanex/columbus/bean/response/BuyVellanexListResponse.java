package com.vellanex.columbus.bean.response;

import java.util.List;

/**
 * Response listing entries, each with an id, a coin count, an int price and a show state.
 */
public class BuyVellanexListResponse extends BaseResult{
    public List<BuyVellanexListResponse1> data;

    public class BuyVellanexListResponse1{
        public int id;
        public int coinNum;
        public int price;
        public int showState;
    }
}
