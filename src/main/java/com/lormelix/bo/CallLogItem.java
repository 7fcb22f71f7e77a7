/*
 * Represents one call-log entry whose identity is its number plus an integer type. Both are fixed
 * in the constructor and drive equals, hashCode, compareTo and the static findCallLogItem lookup.
 * Name, date, display text, duration, count, database id and the CallTypeEnum value are mutable
 * details that none of those methods look at. Items can therefore be deduplicated in hash-based
 * collections or sorted by number and then type.
 */
package com.lormelix.bo;

import com.lormelix.call.CallTypeEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 呼叫记录详细信息
 */
public class CallLogItem implements Comparable<CallLogItem>, Serializable {
    /**
     * Set to CallTypeEnum.EMPTY by the constructor, so it is null only if null is later passed to
     * setTaldazoType.
     */
    private CallTypeEnum		taldazoType;		//呼叫类型
    private final String 		number;				//号码
    private String 				name;				//名字
    private final int 			type;				//呼叫方式
    private Date 				date;				//时间
    private String 				dateText;			//显示的时间
    private String 				duration;			//时长
    private int 				count;				//呼叫数量
    private int 				callLogId;			//数据库id

    /**
     * number must be non-null, because hashCode, equals, compareTo and findCallLogItem all call
     * methods on it.
     */
    public CallLogItem(String number, int calltype) {
        this.number = number;
        this.type 	= calltype;
        taldazoType = CallTypeEnum.EMPTY;
    }

    /**
     * 获取电话号码
     * @return 电话号码
     */
    public String getNumber() {
        return number;
    }

    /**
     * 获取联系名称
     * @return 联系人名字
     */
    public String getName() {
        return name;
    }

    /**
     * 设置联系人名字
     * @param name 联系人名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取呼叫类型
     * @return 呼叫类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取通话时间
     * @return 通话时间
     */
    public Date getDate() {
        return date;
    }

    /**
     * 设置通话时间
     * @param date 通话时间
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * 获取显示时间
     * @return 显示时间
     */
    public String getDateText() {
        return dateText;
    }

    /**
     * 设置显示时间
     */
    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    /**
     * 获取次数
     * @return 次数
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置次数
     * @param count 次数
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 获取呼叫日志id
     * @return id
     */
    public int getCallLogId() {
        return callLogId;
    }

    /**
     * 设置呼叫日志id
     * @param callLogId id
     */
    public void setCallLogId(int callLogId) {
        this.callLogId = callLogId;
    }

    @Override
    public int hashCode() {
        // Adds the number's hash to the type, which agrees with equals because equal items share
        // both. Example: number "10" hashes to 1567, so with type 2 the result is 1569.
        return number.hashCode() + type;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks for the same reference first; otherwise another CallLogItem matches on type and
        // number alone. Two items that differ only in date, name or count are therefore equal.
        boolean ret = super.equals(obj);
        if (!ret) {
            if (obj != null && (obj instanceof CallLogItem)) {
                CallLogItem item = (CallLogItem) obj;
                ret = type == item.type && number.equals(item.number);
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(":");
        sb.append("number=").append(number).append(",");
        sb.append("type=").append(type).append(",");
        sb.append("name=").append(name).append(",");
        sb.append("date=").append(date).append(",");
        sb.append("count=").append(count).append(",");
        sb.append("callLogId=").append(callLogId);

        return sb.toString();
    }

    @Override
    public int compareTo(CallLogItem another) {
        // Orders by number using String.compareTo, which compares character by character, so "9"
        // sorts after "10". Ties are broken by type ascending, and a null argument ranks this item
        // higher. Example: ("10",1) against ("10",3) gives -1.
        int ret = 0;
        if (another == null) {
            ret = 1;
        } else {
            ret = this.number.compareTo(another.number);
            if (ret == 0) {
                ret = this.type == another.type ? 0 : (type > another.type ? 1 : -1);
            }
        }

        return ret;
    }

    /**
     * Scans the list in order and returns the first item whose type and number match. Returns null
     * for a null or empty list or when nothing matches. A null number finds nothing rather than
     * throwing, because it is only passed to equals.
     */
    public static CallLogItem findCallLogItem(List<CallLogItem> data, String number, int type) {
        CallLogItem ret = null;
        if (data != null && data.size() != 0) {
            for (CallLogItem item : data) {
                if (type == item.type && item.number.equals(number)) {
                    ret = item;
                    break;
                }
            }
        }

        return ret;
    }

    public void setTaldazoType(CallTypeEnum taldazoType) {
        this.taldazoType = taldazoType;
    }

    public CallTypeEnum getTaldazoType() {
        return taldazoType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
