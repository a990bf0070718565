/*
 * Holds one market item read from a four-field CSV line of title, subtitle, approximate price and
 * item id, where a backslash before a comma keeps that comma inside its field. The item id decides
 * the currency and the translation keys for the title and subtitle.
 */
package com.brivonix.vega.android.infrastructure.settings;

import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleMarketInventoryRecord {
	public static final Logger L = LoggerFactory.createLogger(GoogleMarketInventoryRecord.class);
	private GameCurrency currency;
	private String itemId;
    private String title;
    private String subtitle;
    private String approxPrice;

    public GoogleMarketInventoryRecord() {
	}

	public GoogleMarketInventoryRecord(String title, String subtitle, String approxPrice, String itemId) {
		this.title = title;
		this.subtitle = subtitle;
		this.approxPrice = approxPrice;
		// Goes through the setter so that the currency is derived from the id.
		setItemId(itemId);
	}
	
	// one CSV field: any characters except unescaped commas
	private static final String oneField = "((?:\\\\.|[^,])*)"; 
	/**
	 * matches() needs the whole line to form four fields, so 'Gold\, big,Best,0.99,gold_100' gives
	 * the title 'Gold, big' and the id gold_100; a line with fewer than three commas does not
	 * match.
	 */
	private static final Pattern LINE_PATTERN = Pattern.compile(oneField + "," + oneField + "," + oneField + "," + oneField);
	private static final Pattern ESCAPED_COMMA = Pattern.compile("\\\\,"); 
	public static GoogleMarketInventoryRecord parse(String csvLine){
		if(csvLine == null) return null;
		Matcher m = LINE_PATTERN.matcher(csvLine);
		if(m.matches()){
			return new GoogleMarketInventoryRecord(
					ESCAPED_COMMA.matcher(m.group(1)).replaceAll(","),
					ESCAPED_COMMA.matcher(m.group(2)).replaceAll(","),
					ESCAPED_COMMA.matcher(m.group(3)).replaceAll(","),
					ESCAPED_COMMA.matcher(m.group(4)).replaceAll(","));
		} else {
			// Malformed lines are logged and yield null, as does null input.
			L.e("Malformed android market csv line: \"" + csvLine + "\"");
			return null;
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	public String getTitleKey(){
		// For example, the id gold_100 gives the key market_gold_100_title.
		return "market_" + itemId + "_title";
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}
	
	public String getSubtitleKey(){
		return "market_" + itemId + "_subtitle";
	}

	public void setApproxPrice(String approxPrice) {
		this.approxPrice = approxPrice;
	}

	public String getApproxPrice() {
		return approxPrice;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
		// Only ids starting with lowercase 'gold' give GOLD; a null id or any other id gives
		// CHIPS.
		currency =  (itemId != null && itemId.startsWith("gold")) ? GameCurrency.GOLD : GameCurrency.CHIPS;
	}
	
	public GameCurrency getCurrency(){
		return currency;
	}

	public String getItemId() {
		return itemId;
	}
	
	public String toString(){
		return "MarketItem{t:"+title+"/s:"+subtitle+"/p:"+approxPrice+"/id:"+itemId+"}";
	}
}
