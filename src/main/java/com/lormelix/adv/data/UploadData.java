/*
 * Pairs a time string with a list of UploadDetailData entries. toString prints the list through
 * each entry's own toString. list is null until setList is called.
 */
package com.lormelix.adv.data;

import java.util.List;

public class UploadData {

    private String time;

    private List<UploadDetailData> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<UploadDetailData> getList() {
        return list;
    }

    public void setList(List<UploadDetailData> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UploadData [time=" + time + ", list=" + list + "]";
    }

}
