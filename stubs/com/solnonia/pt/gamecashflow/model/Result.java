// Stand-in for the Dageda game-cash SDK's com.solnonia.pt.gamecashflow.model.Result.
package com.solnonia.pt.gamecashflow.model;

public enum Result {
    PAY_SUCCESS, UNKNOWN, NOTIFY_TRANS_NO
}
