// Stand-in for the PayU UPI SDK's UpiConfig: holds the payment post data.
package com.payu.upisdk.bean;

public class UpiConfig {
    private String payuPostData;

    public void setPayuPostData(String payuPostData) {
        this.payuPostData = payuPostData;
    }
}
