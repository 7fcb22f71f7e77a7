/*
 * Holds one result record with status text, an error number, a description, two login strings and
 * a list of picture entries. The picture entries use the nested PokerPicListBean class, and every
 * field is set and read only through plain accessors.
 */
package com.lormelix.bo;

import java.util.List;

public class GameInfoVo {

    private String result;
    private String text;
    /**
     * errno is an int that starts at 0 when never set, so an unset record cannot be told apart
     * from one whose value is 0.
     */
    private int errno;
    private String poker_desc;
    private String sploginid;
    private String sppassword;
    private List<PokerPicListBean> poker_pic_list;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getPoker_desc() {
        return poker_desc;
    }

    public void setPoker_desc(String poker_desc) {
        this.poker_desc = poker_desc;
    }

    public String getSploginid() {
        return sploginid;
    }

    public void setSploginid(String sploginid) {
        this.sploginid = sploginid;
    }

    public String getSppassword() {
        return sppassword;
    }

    public void setSppassword(String sppassword) {
        this.sppassword = sppassword;
    }

    public List<PokerPicListBean> getPoker_pic_list() {
        return poker_pic_list;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getPoker_pic_list; the field is null until this is called.
     */
    public void setPoker_pic_list(List<PokerPicListBean> poker_pic_list) {
        this.poker_pic_list = poker_pic_list;
    }

    /**
     * Static nested, so entries hold no reference to an outer GameInfoVo and can be created on
     * their own.
     */
    public static class PokerPicListBean {

        private int index;
        private String poke_pic;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getPoke_pic() {
            return poke_pic;
        }

        public void setPoke_pic(String poke_pic) {
            this.poke_pic = poke_pic;
        }
    }
}
