/*
 * Holds a repayment detail as a tree of plain data and lets the whole tree pass between Android
 * components as a Parcel. The tree has scalar totals at the top, a list of review entries that
 * each carry their own picture list, and a list of weekly records. Getters and setters give direct
 * field access with no checks. In each class, writeToParcel flattens the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. Nested
 * lists are written with writeTypedList and rebuilt by createTypedArrayList using each nested
 * class's CREATOR, so all three levels follow the same pattern.
 */
package com.lormelix.e_wallet.repayment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Fields that are never set keep Java defaults: null for the strings and lists, 0 for
 * review_status and 0.0 for the two doubles. Those defaults are written to the parcel like any
 * real value.
 */
public class RepayDetailBean implements Parcelable {

    private String cycode;
    private double loan_cash;
    private double loan_coin;
    private String result;
    private int review_status;
    private String text;
    /**
     * The setters store these lists by reference and the getters return that same reference, so a
     * caller that changes a returned list changes this bean.
     */
    private List<ReviewListBean> review_list;
    private List<WeekListBean> week_list;

    public String getCycode() {
        return cycode;
    }

    public void setCycode(String cycode) {
        this.cycode = cycode;
    }

    public double getLoan_cash() {
        return loan_cash;
    }

    public void setLoan_cash(double loan_cash) {
        this.loan_cash = loan_cash;
    }

    public double getLoan_coin() {
        return loan_coin;
    }

    public void setLoan_coin(double loan_coin) {
        this.loan_coin = loan_coin;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getReview_status() {
        return review_status;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ReviewListBean> getReview_list() {
        return review_list;
    }

    public void setReview_list(List<ReviewListBean> review_list) {
        this.review_list = review_list;
    }

    public List<WeekListBean> getWeek_list() {
        return week_list;
    }

    public void setWeek_list(List<WeekListBean> week_list) {
        this.week_list = week_list;
    }


    /**
     * Returns 0 because no field holds a file descriptor, which is the only case where Parcelable
     * expects the CONTENTS_FILE_DESCRIPTOR bit.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cycode);
        dest.writeDouble(this.loan_cash);
        dest.writeDouble(this.loan_coin);
        dest.writeString(this.result);
        dest.writeInt(this.review_status);
        dest.writeString(this.text);
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel. A null list is written as count -1 and comes back as null, not as an
        // empty list.
        dest.writeTypedList(this.review_list);
        dest.writeTypedList(this.week_list);
    }

    /**
     * Leaves every field at its default; callers fill the bean through the setters.
     */
    public RepayDetailBean() {
    }

    /**
     * Mirrors writeToParcel step by step, so any field added there must be read here at the same
     * position.
     */
    protected RepayDetailBean(Parcel in) {
        this.cycode = in.readString();
        this.loan_cash = in.readDouble();
        this.loan_coin = in.readDouble();
        this.result = in.readString();
        this.review_status = in.readInt();
        this.text = in.readString();
        // Passing the element CREATOR lets the Parcel build each ReviewListBean through its own
        // Parcel constructor, which rebuilds its pic_list in the same way.
        this.review_list = in.createTypedArrayList(ReviewListBean.CREATOR);
        this.week_list = in.createTypedArrayList(WeekListBean.CREATOR);
    }

    /**
     * Android finds this public static field by the exact name CREATOR when reading a Parcelable,
     * so renaming it or making it non-public breaks reading the bean back from a Bundle or Intent.
     */
    public static final Parcelable.Creator<RepayDetailBean> CREATOR = new Parcelable.Creator<RepayDetailBean>() {
        @Override
        public RepayDetailBean createFromParcel(Parcel source) {
            return new RepayDetailBean(source);
        }

        @Override
        public RepayDetailBean[] newArray(int size) {
            // Returns an array of null slots of the requested size, for use when a typed array of
            // this class is read.
            return new RepayDetailBean[size];
        }
    };

    /**
     * One review entry made of a picture list and two remarks. Its parcel form puts the list first
     * and then the two strings.
     */
    public static class ReviewListBean implements Parcelable {

        private List<PicListBean> pic_list;

        private String repay_remark;
        private String review_remark;

        public List<PicListBean> getPic_list() {
            return pic_list;
        }

        public void setPic_list(List<PicListBean> pic_list) {
            this.pic_list = pic_list;
        }

        public String getRepay_remark() {
            return repay_remark;
        }

        public void setRepay_remark(String repay_remark) {
            this.repay_remark = repay_remark;
        }

        public String getReview_remark() {
            return review_remark;
        }

        public void setReview_remark(String review_remark) {
            this.review_remark = review_remark;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.pic_list);
            dest.writeString(this.repay_remark);
            dest.writeString(this.review_remark);
        }

        public ReviewListBean() {
        }

        /**
         * Reads the pictures before the remarks, matching writeToParcel. A pic_list written as
         * null comes back as null.
         */
        protected ReviewListBean(Parcel in) {
            this.pic_list = in.createTypedArrayList(PicListBean.CREATOR);
            this.repay_remark = in.readString();
            this.review_remark = in.readString();
        }

        public static final Parcelable.Creator<ReviewListBean> CREATOR = new Parcelable.Creator<ReviewListBean>() {
            @Override
            public ReviewListBean createFromParcel(Parcel source) {
                return new ReviewListBean(source);
            }

            @Override
            public ReviewListBean[] newArray(int size) {
                return new ReviewListBean[size];
            }
        };

        /**
         * The leaf of the tree is a pair of image URLs, so its parcel form is just two strings.
         * Either string may be null, because writeString and readString carry null through.
         */
        public static class PicListBean implements Parcelable {

            private String pic_url;
            private String small_pic_url;

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public String getSmall_pic_url() {
                return small_pic_url;
            }

            public void setSmall_pic_url(String small_pic_url) {
                this.small_pic_url = small_pic_url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.pic_url);
                dest.writeString(this.small_pic_url);
            }

            public PicListBean() {
            }

            protected PicListBean(Parcel in) {
                this.pic_url = in.readString();
                this.small_pic_url = in.readString();
            }

            public static final Parcelable.Creator<PicListBean> CREATOR = new Parcelable.Creator<PicListBean>() {
                @Override
                public PicListBean createFromParcel(Parcel source) {
                    return new PicListBean(source);
                }

                @Override
                public PicListBean[] newArray(int size) {
                    return new PicListBean[size];
                }
            };
        }
    }

    /**
     * One weekly record. Unlike RepayWeekEntity, it carries repay_id as an int and has no
     * review_status, so converting between the two needs an explicit mapping.
     */
    public static class WeekListBean implements Parcelable {

        private String create_time;
        private String cycode;
        private String end_time;
        private double loan_cash;
        private double loan_coin;
        private int repay_id;
        private String start_time;
        private String user_id;
        private int week;
        private int week_id;
        private int year;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCycode() {
            return cycode;
        }

        public void setCycode(String cycode) {
            this.cycode = cycode;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public double getLoan_cash() {
            return loan_cash;
        }

        public void setLoan_cash(double loan_cash) {
            this.loan_cash = loan_cash;
        }

        public double getLoan_coin() {
            return loan_coin;
        }

        public void setLoan_coin(double loan_coin) {
            this.loan_coin = loan_coin;
        }

        public int getRepay_id() {
            return repay_id;
        }

        public void setRepay_id(int repay_id) {
            this.repay_id = repay_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public int getWeek_id() {
            return week_id;
        }

        public void setWeek_id(int week_id) {
            this.week_id = week_id;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes eleven values in declaration order. The three trailing ints (week, week_id, year)
         * look the same on the wire, so misordering them here or in the constructor would swap the
         * numbers without any error.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.create_time);
            dest.writeString(this.cycode);
            dest.writeString(this.end_time);
            dest.writeDouble(this.loan_cash);
            dest.writeDouble(this.loan_coin);
            dest.writeInt(this.repay_id);
            dest.writeString(this.start_time);
            dest.writeString(this.user_id);
            dest.writeInt(this.week);
            dest.writeInt(this.week_id);
            dest.writeInt(this.year);
        }

        public WeekListBean() {
        }

        protected WeekListBean(Parcel in) {
            this.create_time = in.readString();
            this.cycode = in.readString();
            this.end_time = in.readString();
            this.loan_cash = in.readDouble();
            this.loan_coin = in.readDouble();
            this.repay_id = in.readInt();
            this.start_time = in.readString();
            this.user_id = in.readString();
            this.week = in.readInt();
            this.week_id = in.readInt();
            this.year = in.readInt();
        }

        public static final Parcelable.Creator<WeekListBean> CREATOR = new Parcelable.Creator<WeekListBean>() {
            @Override
            public WeekListBean createFromParcel(Parcel source) {
                return new WeekListBean(source);
            }

            @Override
            public WeekListBean[] newArray(int size) {
                return new WeekListBean[size];
            }
        };
    }
}
