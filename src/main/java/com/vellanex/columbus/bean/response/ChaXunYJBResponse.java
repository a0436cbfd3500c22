/*
 * Response holding one data object with int yujiancooin, id and rmb values.
 */
package com.vellanex.columbus.bean.response;

public class ChaXunYJBResponse extends BaseResult {

    public ChaXunYJBResponse1 data;

    public class ChaXunYJBResponse1{
        public int yujiancooin;
        public int id;
        public int rmb;
    }
}
