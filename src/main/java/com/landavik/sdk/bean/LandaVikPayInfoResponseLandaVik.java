/*
 * Reply to a pay request carrying status, msg and order data, where toString at both levels lists
 * every field.
 */
package com.landavik.sdk.bean;

public class LandaVikPayInfoResponseLandaVik extends LandaVikIResponse {
    /**
     * data is printed through DataBean.toString inside quotes. For example, status 1, msg ok and
     * null data give LandaVikPayInfoResponseLandaVik{status=1, msg='ok', data='null'}.
     */
    @Override
    public String toString() {
        return "LandaVikPayInfoResponseLandaVik{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    public int status;
    public String msg;
    public DataBean data;

    /**
     * Order payload made of merchant-side mht fields, a signature and sign type, and an int order
     * amount.
     */
    public static class DataBean {
        /**
         * Fields appear in declaration order, with order_id labelled orderId. mhtOrderAmt prints
         * unquoted as an int, and null strings print as 'null' inside quotes.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "code='" + code + '\'' +
                    ", orderId='" + order_id + '\'' +
                    ", appId='" + appId + '\'' +
                    ", mhtOrderNo='" + mhtOrderNo + '\'' +
                    ", mhtOrderName='" + mhtOrderName + '\'' +
                    ", mhtOrderAmt=" + mhtOrderAmt +
                    ", mhtOrderDetail='" + mhtOrderDetail + '\'' +
                    ", mhtOrderStartTime='" + mhtOrderStartTime + '\'' +
                    ", mhtReserved='" + mhtReserved + '\'' +
                    ", notifyUrl='" + notifyUrl + '\'' +
                    ", mhtOrderType='" + mhtOrderType + '\'' +
                    ", mhtCurrencyType='" + mhtCurrencyType + '\'' +
                    ", mhtOrderTimeOut='" + mhtOrderTimeOut + '\'' +
                    ", mhtCharset='" + mhtCharset + '\'' +
                    ", payChannelType='" + payChannelType + '\'' +
                    ", mhtSignature='" + mhtSignature + '\'' +
                    ", mhtSignType='" + mhtSignType + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }


        public String code;
        public String order_id;
        public String appId;
        public String mhtOrderNo;
        public String mhtOrderName;
        public int mhtOrderAmt;
        public String mhtOrderDetail;
        public String mhtOrderStartTime;
        public String mhtReserved;
        public String notifyUrl;
        public String mhtOrderType;
        public String mhtCurrencyType;
        public String mhtOrderTimeOut;
        public String mhtCharset;
        public String payChannelType;
        public String mhtSignature;
        public String mhtSignType;
        public String sign;
    }
}
