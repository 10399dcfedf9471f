// Stand-in for TalkingData's game account (analytics, not rebuilt here): each call logs its value.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
	public enum AccountType { ANONYMOUS }

	public enum Gender { UNKNOW }

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	/**
	 * Each setter here only logs; TalkingData's own account records the value for analytics.
	 */
	private void log(String name, Object value) {
		Log.i(TalkingDataGA.TAG, "account " + accountId + " " + name + " " + value);
	}

	public void setAccountName(String name) {
		log("name", name);
	}

	public void setAccountType(AccountType type) {
		log("type", type);
	}

	public void setLevel(int level) {
		log("level", level);
	}

	public void setGender(Gender gender) {
		log("gender", gender);
	}

	public void setGameServer(String server) {
		log("server", server);
	}
}
