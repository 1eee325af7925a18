// Stand-in for the Dageda game-cash SDK's com.solnonia.pt.gamecashflow.model.CashRequestBehavior.
package com.solnonia.pt.gamecashflow.model;

public enum CashRequestBehavior {
    NONE
}
