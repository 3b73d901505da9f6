/*
 * Plain holder for a nick name and an address string, each set and read through its own setter and
 * getter; both start null.
 */
package com.selvirix.entity;

public class Template {

    String nickName;

    String addr;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddr() {
        return this.addr;
    }

}
