/*
 * Stand-in for the TalkingData player account (analytics SDK, not served): logs each value set.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Nothing reaches TalkingData here; its own call records the account for analytics.
     */
    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountName(String name) {
        Log.i(TalkingDataGA.TAG, "account " + accountId + " name=" + name);
    }

    public void setGameServer(String server) {
        Log.i(TalkingDataGA.TAG, "account " + accountId + " server=" + server);
    }

    public void setLevel(int level) {
        Log.i(TalkingDataGA.TAG, "account " + accountId + " level=" + level);
    }
}
