/*
 * Holds one ad's attributes as plain fields with getters and setters, most of them named like a
 * column in AdData.AdvColumnItems. Its only logic is compareTo, which orders entries first by id
 * and, when the ids are equal, by the image string.
 */
package com.lormelix.adv.data;

public class AdDetailData {
    /**
     * id is the primary sort key in compareTo. As an int it is 0 until setId is called.
     */
    private int id;

    private String endtime, updatetime;

    /**
     * The int fields type, myindex, clickAction and maxshow are 0 when never set.
     */
    private int type;

    private int myindex;

    /**
     * image is the tie-breaker in compareTo when two entries share an id.
     */
    private String image;

    private String ring;

    private String video;

    private String adtxt;

    private int clickAction;

    private String imageFileName;

    private String videoFileName;

    private String ringFileName;

    private String name;

    private String daySegments;

    private String activitydescription;

    private String shareimage;

    private String regions;

    private int maxshow;

    /**
     * description has no matching column constant in AdData.AdvColumnItems.
     */
    private String description;

    private String provinces;

    private String cities;

    /**
     * These three are declared on one line but stored and accessed separately. category1 pairs
     * with the column named "categorynumber1".
     */
    private String category1, category2, category3;

    private String clickurl;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMaxshow() {
        return maxshow;
    }

    public void setMaxshow(int maxshow) {
        this.maxshow = maxshow;
    }

    public String getActivitydescription() {
        return activitydescription;
    }

    public void setActivitydescription(String activitydescription) {
        this.activitydescription = activitydescription;
    }

    public String getShareimage() {
        return shareimage;
    }

    public void setShareimage(String shareimage) {
        this.shareimage = shareimage;
    }

    public String getRegions() {
        return regions;
    }

    public void setRegions(String regions) {
        this.regions = regions;
    }

    public String getProvinces() {
        return provinces;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }

    public String getCities() {
        return cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public String getCategory1() {
        return category1;
    }

    public void setCategory1(String category1) {
        this.category1 = category1;
    }

    public String getCategory2() {
        return category2;
    }

    public void setCategory2(String category2) {
        this.category2 = category2;
    }

    public String getCategory3() {
        return category3;
    }

    public void setCategory3(String category3) {
        this.category3 = category3;
    }

    public String getDaySegments() {
        return daySegments;
    }

    public void setDaySegments(String daySegments) {
        this.daySegments = daySegments;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public String getRingFileName() {
        return ringFileName;
    }

    public void setRingFileName(String ringFileName) {
        this.ringFileName = ringFileName;
    }

    public int getClickAction() {
        return clickAction;
    }

    public void setClickAction(int clickAction) {
        this.clickAction = clickAction;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMyindex() {
        return myindex;
    }

    public void setMyindex(int myindex) {
        this.myindex = myindex;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRing() {
        return ring;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAdtxt() {
        return adtxt;
    }

    public void setAdtxt(String adtxt) {
        this.adtxt = adtxt;
    }

    public String getClickurl() {
        return clickurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    @Override
    public String toString() {
        return "AdDetailData [id=" + id + ", endtime=" + endtime + ", updatetime=" + updatetime + ", type=" + type + ", myindex=" + myindex + ", image=" + image + ", ring=" + ring
                + ", video=" + video + ", adtxt=" + adtxt + ", clickAction=" + clickAction + ", imageFileName=" + imageFileName + ", videoFileName=" + videoFileName + ", ringFileName="
                + ringFileName + ", name=" + name + ", daySegments=" + daySegments + ", activitydescription=" + activitydescription + ", shareimage=" + shareimage + ", regions=" + regions
                + ", maxshow=" + maxshow + ", description=" + description + ", provinces=" + provinces + ", cities=" + cities + ", category1=" + category1 + ", category2=" + category2
                + ", category3=" + category3 + ", clickurl=" + clickurl + "]";
    }

    /**
     * The class does not declare Comparable, so callers invoke this directly or through their own
     * Comparator. A null argument returns -1, a larger id returns 1 and a smaller id returns -1.
     * Equal ids fall through to the image comparison. For example, ids 5 and 3 give 1, and ids 3
     * and 5 give -1.
     */
    public int compareTo(AdDetailData another) {
        // The default of -1 covers three cases: a null argument, a smaller id, and a null image on
        // this side when the other image is set.
        int result = -1;
        if (another != null) {
            if (this.id > another.id) {
                result = 1;
            } else if (this.id >= another.id) {
                if (this.image == null) {
                    // Two null images count as equal, giving 0.
                    if (another.image == null) {
                        result = 0;
                    }
                } else {
                    // Uses String ordering. For example, "a.png" against "b.png" gives a negative
                    // value that is not always -1, so callers should test only the sign.
                    result = this.image.compareTo(another.image);
                }
            }
        }
        return result;
    }

}
