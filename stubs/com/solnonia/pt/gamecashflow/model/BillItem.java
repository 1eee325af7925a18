// Stand-in for the Dageda game-cash SDK's com.solnonia.pt.gamecashflow.model.BillItem.
package com.solnonia.pt.gamecashflow.model;

import java.io.Serializable;

public class BillItem implements Serializable {
    private final String trans_no;

    public BillItem(String trans_no) {
        this.trans_no = trans_no;
    }

    public String getTrans_no() {
        return trans_no;
    }
}
