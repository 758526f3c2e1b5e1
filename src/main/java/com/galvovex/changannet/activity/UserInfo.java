/*
 * Package-private holder of user fields; bLogin starts false and every string starts null.
 */
package com.galvovex.changannet.activity;

class UserInfo {
    String userName = null;
    String strPohone = null;
    String img = null;
    String userid = null;
    boolean bLogin = false;

}
