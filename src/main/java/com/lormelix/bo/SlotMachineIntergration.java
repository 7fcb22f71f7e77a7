/*
 * Groups a tel number string with a SlotMachineBet, a Subtitle and a Balance, each held by
 * reference and returned as set.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class SlotMachineIntergration implements Serializable {
    private static final long serialVersionUID = 1L;
    private String telnumber;
    /**
     * The three nested objects are independent and each is null until set, so a caller reading,
     * for example, getSlotMachineBet().getNumber() must check for null first.
     */
    private SlotMachineBet slotMachineBet;
    private Subtitle subtitle;
    private Balance balance;

    public String getTelnumber() {
        return telnumber;
    }

    public void setTelnumber(String telnumber) {
        this.telnumber = telnumber;
    }

    public SlotMachineBet getSlotMachineBet() {
        return slotMachineBet;
    }

    public void setSlotMachineBet(SlotMachineBet slotMachineBet) {
        this.slotMachineBet = slotMachineBet;
    }

    public Subtitle getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(Subtitle subtitle) {
        this.subtitle = subtitle;
    }

    public Balance getBalance() {
        return balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }
}
