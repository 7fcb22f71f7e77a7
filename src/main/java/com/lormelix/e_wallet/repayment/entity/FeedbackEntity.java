/*
 * Holds one feedback record with amounts and before/after balances, moves it between Android
 * components as a Parcel, and provides a toString that prints every field. writeToParcel emits the
 * ten fields in declaration order. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two must always change together. The setters store values
 * without checks.
 */
package com.lormelix.e_wallet.repayment.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackEntity implements Parcelable {

    private String feedback_id;
    private String vname;
    private double coin;
    private String cycode;
    private double cash;
    /**
     * The before/after pair appears in two forms: beftotalbalance2 and afttotalbalance2 are
     * doubles that default to 0.0, while before_loan_coin and after_loan_coin are Strings that
     * default to null.
     */
    private double beftotalbalance2;
    private double afttotalbalance2;
    private String before_loan_coin;
    private String after_loan_coin;
    private String create_time;

    public String getFeedback_id() {
        return feedback_id;
    }

    public void setFeedback_id(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public String getCycode() {
        return cycode;
    }

    public void setCycode(String cycode) {
        this.cycode = cycode;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public double getBeftotalbalance2() {
        return beftotalbalance2;
    }

    public void setBeftotalbalance2(double beftotalbalance2) {
        this.beftotalbalance2 = beftotalbalance2;
    }

    public double getAfttotalbalance2() {
        return afttotalbalance2;
    }

    public void setAfttotalbalance2(double afttotalbalance2) {
        this.afttotalbalance2 = afttotalbalance2;
    }

    public String getBefore_loan_coin() {
        return before_loan_coin;
    }

    public void setBefore_loan_coin(String before_loan_coin) {
        this.before_loan_coin = before_loan_coin;
    }

    public String getAfter_loan_coin() {
        return after_loan_coin;
    }

    public void setAfter_loan_coin(String after_loan_coin) {
        this.after_loan_coin = after_loan_coin;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.feedback_id);
        dest.writeString(this.vname);
        dest.writeDouble(this.coin);
        dest.writeString(this.cycode);
        dest.writeDouble(this.cash);
        dest.writeDouble(this.beftotalbalance2);
        dest.writeDouble(this.afttotalbalance2);
        dest.writeString(this.before_loan_coin);
        dest.writeString(this.after_loan_coin);
        dest.writeString(this.create_time);
    }

    public FeedbackEntity() {
    }

    protected FeedbackEntity(Parcel in) {
        this.feedback_id = in.readString();
        this.vname = in.readString();
        this.coin = in.readDouble();
        this.cycode = in.readString();
        this.cash = in.readDouble();
        this.beftotalbalance2 = in.readDouble();
        this.afttotalbalance2 = in.readDouble();
        this.before_loan_coin = in.readString();
        this.after_loan_coin = in.readString();
        this.create_time = in.readString();
    }

    /**
     * This field must stay public, static and named CREATOR, or the Parcel cannot find it when
     * reading a FeedbackEntity.
     */
    public static final Parcelable.Creator<FeedbackEntity> CREATOR = new Parcelable.Creator<FeedbackEntity>() {
        @Override
        public FeedbackEntity createFromParcel(Parcel source) {
            return new FeedbackEntity(source);
        }

        @Override
        public FeedbackEntity[] newArray(int size) {
            return new FeedbackEntity[size];
        }
    };

    @Override
    public String toString() {
        return "FeedbackEntity{" +
                "feedback_id='" + feedback_id + '\'' +
                ", vname='" + vname + '\'' +
                ", coin=" + coin +
                ", cycode='" + cycode + '\'' +
                ", cash=" + cash +
                ", beftotalbalance2=" + beftotalbalance2 +
                ", afttotalbalance2=" + afttotalbalance2 +
                ", before_loan_coin='" + before_loan_coin + '\'' +
                ", after_loan_coin='" + after_loan_coin + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
    }
}
