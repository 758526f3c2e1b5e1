/*
 * Holds a response code and message; UserCardListResponse extends it.
 */
package com.galvovex.changannet.digital.epaperhistory.bean;

/** 激活用户实体 */
public class ActivateEcardResponse {
    public String code;
    public String msg;
}
