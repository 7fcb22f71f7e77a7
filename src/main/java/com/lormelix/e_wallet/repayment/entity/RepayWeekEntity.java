/*
 * Holds one week's repayment record and moves it between Android components as a Parcel. The
 * record has amounts, a year and week number, time strings and a review status. writeToParcel
 * writes the twelve fields in declaration order, and the private Parcel constructor, reachable
 * only through CREATOR, reads them back in the same order. toString prints every field.
 */
package com.lormelix.e_wallet.repayment.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RepayWeekEntity implements Parcelable {

    /**
     * week_id is an int while repay_id and user_id are Strings. The numeric fields default to 0
     * when never set, and that 0 is written to the parcel like any real value.
     */
    private int week_id;
    private String repay_id;
    private String user_id;
    private double loan_coin;
    private double loan_cash;
    private String cycode;
    private int year;
    private int week;
    private String start_time;
    private String end_time;
    private int review_status;
    private String create_time;

    public int getWeek_id() {
        return week_id;
    }

    public void setWeek_id(int week_id) {
        this.week_id = week_id;
    }

    public String getRepay_id() {
        return repay_id;
    }

    public void setRepay_id(String repay_id) {
        this.repay_id = repay_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public double getLoan_coin() {
        return loan_coin;
    }

    public void setLoan_coin(double loan_coin) {
        this.loan_coin = loan_coin;
    }

    public double getLoan_cash() {
        return loan_cash;
    }

    public void setLoan_cash(double loan_cash) {
        this.loan_cash = loan_cash;
    }

    public String getCycode() {
        return cycode;
    }

    public void setCycode(String cycode) {
        this.cycode = cycode;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getReview_status() {
        return review_status;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Leaves every field at its default. Because the Parcel constructor is private, this is the
     * only constructor outside code can call.
     */
    public RepayWeekEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.week_id);
        dest.writeString(this.repay_id);
        dest.writeString(this.user_id);
        dest.writeDouble(this.loan_coin);
        dest.writeDouble(this.loan_cash);
        dest.writeString(this.cycode);
        dest.writeInt(this.year);
        dest.writeInt(this.week);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeInt(this.review_status);
        dest.writeString(this.create_time);
    }

    /**
     * Private, so outside code cannot build an instance from a Parcel directly and must go through
     * CREATOR.createFromParcel. Each read mirrors a write in writeToParcel one to one.
     */
    private RepayWeekEntity(Parcel in) {
        this.week_id = in.readInt();
        this.repay_id = in.readString();
        this.user_id = in.readString();
        this.loan_coin = in.readDouble();
        this.loan_cash = in.readDouble();
        this.cycode = in.readString();
        this.year = in.readInt();
        this.week = in.readInt();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.review_status = in.readInt();
        this.create_time = in.readString();
    }

    public static final Parcelable.Creator<RepayWeekEntity> CREATOR = new Parcelable.Creator<RepayWeekEntity>() {
        @Override
        public RepayWeekEntity createFromParcel(Parcel source) {
            return new RepayWeekEntity(source);
        }

        @Override
        public RepayWeekEntity[] newArray(int size) {
            return new RepayWeekEntity[size];
        }
    };

    @Override
    public String toString() {
        return "RepayWeekEntity{" +
                "week_id=" + week_id +
                ", repay_id='" + repay_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", loan_coin=" + loan_coin +
                ", loan_cash=" + loan_cash +
                ", cycode='" + cycode + '\'' +
                ", year=" + year +
                ", week=" + week +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", review_status=" + review_status +
                ", create_time='" + create_time + '\'' +
                '}';
    }
}
