/*
 * Keeps one process-wide list of market inventory records on a single eagerly created instance.
 * Callers reach it through getInstance and read or replace the whole list, which starts out empty.
 */
package com.meldaza.wheepoker.billing;

import com.brivonix.vega.android.infrastructure.settings.GoogleMarketInventoryRecord;

import java.util.ArrayList;
import java.util.List;

public class MarketProductList {
	private static MarketProductList instance = new MarketProductList();

	private MarketProductList() {
	}

	public static MarketProductList getInstance() {
		return instance;
	}

	/**
	 * Inventory records of the market products.
	 */
	private List<GoogleMarketInventoryRecord> list = new ArrayList<GoogleMarketInventoryRecord>();

	/**
	 * Stores the caller's list reference as is, so later changes the caller makes to it show
	 * through getList.
	 */
	public void setList(List<GoogleMarketInventoryRecord> list) {
		this.list = list;
	}

	public List<GoogleMarketInventoryRecord> getList() {
		return list;
	}
}
