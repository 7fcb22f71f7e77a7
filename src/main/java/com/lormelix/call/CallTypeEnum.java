package com.lormelix.call;

/**
 * The int values are what CallUtil stores in preferences under cloudconstant_call_type.
 */
public enum CallTypeEnum {

    /**
     * empty type, not set
     */
    EMPTY(-1),

    /**
     * not a call
     */
    NONE(0),

    /**
     * sip call
     */
    SIPCALL(1),

    /**
     * phone call
     */
    TELCALL(2),

    /**
     * callback
     */
    CALLBACK(3),

    /**
     * groupcall
     */
    GROUPCALL(4);

    private final int value;

    private CallTypeEnum(int value) {
        this.value = value;
    }

    /**
     * get value
     *
     * @return int value
     */
    public int to() {
        return this.value;
    }

    /**
     * convert int to calltype
     *
     * @param num
     * @return CallTypeEnum
     */
    public static CallTypeEnum valueOf(int num) {
        // Only 1 to 4 map to their own constants. Any other number, -1 included, gives NONE, so
        // EMPTY never comes back from here.
        return (num == CallTypeEnum.SIPCALL.to()) ? CallTypeEnum.SIPCALL
                : (num == CallTypeEnum.TELCALL.to()) ? CallTypeEnum.TELCALL : (num == CallTypeEnum.CALLBACK.to()) ? CallTypeEnum.CALLBACK
                : (num == CallTypeEnum.GROUPCALL.to()) ? CallTypeEnum.GROUPCALL : CallTypeEnum.NONE;
    }
}
