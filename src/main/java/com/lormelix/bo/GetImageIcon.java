/*
 * Reply carrying a result string and a list of ImageData; the list is kept and returned as the
 * same reference and is null until set.
 */
package com.lormelix.bo;

import java.io.Serializable;
import java.util.List;

public class GetImageIcon implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private List<ImageData> imageList;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ImageData> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageData> imageList) {
        this.imageList = imageList;
    }
}
