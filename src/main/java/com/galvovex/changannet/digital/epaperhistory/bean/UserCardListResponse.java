/*
 * Extends the code and message response with a card count and a list of cards, each with a number
 * and an active string.
 */
package com.galvovex.changannet.digital.epaperhistory.bean;

import java.util.List;

/** 绑定卡列表 */
public class UserCardListResponse extends ActivateEcardResponse{
    public int num;
    public List<Card> cardList;

    /** 卡 */
    public class Card{
        public String no;
        public String active;
    }
}
