/*
 * Builds a RemoteConfig from the remote configuration XML as start and end element callbacks
 * arrive, matching tag names without regard to case. Container elements (AVAILABLE-SN-LIST,
 * GOOGLE-MARKET, SUPPORT, I18N) each put a fresh sub-configuration on config. Child elements
 * (SN-ENTRY, INVENTORY-CSV, URL, LOCALE) then fill whichever sub-configuration was set last, so
 * each parent must appear before its children. SN-ORDER and SN-TYPE pass a country list to each
 * other through config.prevCC, and endElement clears it again, to fill the SNOrder singleton.
 */
package com.brivonix.vega.android.infrastructure.settings.remote;

import com.brivonix.vega.android.SNOrder;
import com.brivonix.vega.android.sn.SocialNetworkType;
import com.brivonix.vega.android.util.AbstractXmlHandler;

import org.xml.sax.Attributes;

public class RemoteConfigXmlHandler extends AbstractXmlHandler
{
	public static final String TAG_DEBUG = "DEBUG";
	public static final String TAG_AVAILABLE_SN_LIST = "AVAILABLE-SN-LIST";
	public static final String TAG_SN_ENTRY = "SN-ENTRY";
	public static final String TAG_BALANCER = "BALANCER";
	public static final String TAG_APP = "APPLICATION";
	public static final String TAG_SN_ORDER = "SN-ORDER";
	public static final String TAG_SN_TYPE = "SN-TYPE";
	public static final String TAG_GOOGLE_MARKET = "GOOGLE-MARKET";
	public static final String TAG_INVENTORY_CSV = "INVENTORY-CSV";
	public static final String TAG_SUPPORT = "SUPPORT";
	public static final String TAG_URL = "URL";
	public static final String TAG_I18N = "I18N";
	public static final String TAG_LOCALE = "LOCALE";
	
	public static final String ATT_NAME = "NAME";
	public static final String ATT_ENABLED = "ENABLED";
	public static final String ATT_VALUE = "VALUE";
	public static final String ATT_URL = "URL";
	public static final String ATT_URL_TEMPLATE = "URLTEMPLATE";
	public static final String ATT_HOST = "HOST";
	public static final String ATT_PORT = "PORT";
	public static final String ATT_SN = "SN";
	public static final String ATT_MIN_VERSION_CODE = "MINVERSIONCODE";
	public static final String ATT_LAST_VERSION_CODE = "LASTVERSIONCODE";
	
	/**
	 * Receives every parsed value; the handler only writes into it and never replaces it.
	 */
	protected final RemoteConfig config;
	
	public RemoteConfigXmlHandler(RemoteConfig config)
	{
	    this.config = config;
	}
	
	@Override
	public void startElement(String name, Attributes attributes)
	{
		// Clears any text collected for the previous element, so this element's values come from
		// its attributes only.
		resetCurrentValue();
		
		if (name.equalsIgnoreCase(TAG_DEBUG)) {
			String strEnabled = getAttributeValue(ATT_ENABLED, attributes);
			// Boolean.valueOf yields true only for "true" in any case, so a missing or misspelled
			// ENABLED value means disabled.
			config.setDebugEnabled(Boolean.valueOf(strEnabled));
		} else if (name.equalsIgnoreCase(TAG_AVAILABLE_SN_LIST)) {
			// Starting the list element replaces any earlier list, so a repeated AVAILABLE-SN-LIST
			// drops the entries gathered before it.
			RemoteConfig.SocialNetworkListConfiguration socialNetworkListConfiguration = new RemoteConfig.SocialNetworkListConfiguration(); 
			config.setSocialNetworkListConfiguration(socialNetworkListConfiguration);
		} else if (name.equalsIgnoreCase(TAG_SN_ENTRY)) {
			RemoteConfig.SocialNetworkConfiguration entryConfig = new RemoteConfig.SocialNetworkConfiguration();
			String strName = getAttributeValue(ATT_NAME, attributes);
			// NAME is upper-cased before the enum lookup, so "facebook" maps to FACEBOOK, but a
			// name that matches no constant throws IllegalArgumentException, which is not caught
			// here.
			entryConfig.setType( SocialNetworkType.valueOf( strName.toUpperCase()));

			String strEnabled = getAttributeValue(ATT_ENABLED, attributes);
			entryConfig.setEnabled(Boolean.valueOf(strEnabled));
			
			String strUrl = getAttributeValue(ATT_URL, attributes);
			entryConfig.setUrl(strUrl);			
			
			// Adds to the list created by the last AVAILABLE-SN-LIST, which must already have been
			// seen.
			config.getSocialNetworkListConfiguration().add(entryConfig);
		} else if (name.equalsIgnoreCase(TAG_GOOGLE_MARKET)) {
			RemoteConfig.GoogleMarketConfiguration googleMarketConfiguration = new RemoteConfig.GoogleMarketConfiguration();
			config.setGoogleMarketConfiguration(googleMarketConfiguration);
			
			String strEnabled = getAttributeValue(ATT_ENABLED, attributes);
			googleMarketConfiguration.setEnabled(Boolean.valueOf(strEnabled));
		} else if (name.equalsIgnoreCase(TAG_INVENTORY_CSV)) {
			String strUrl = getAttributeValue(ATT_URL, attributes);
			String strSn = getAttributeValue(ATT_SN, attributes);
			
			// Stores the URL under the SN attribute on the configuration from the last
			// GOOGLE-MARKET element.
			config.getGoogleMarketConfiguration().setInventoryUrl(strSn, strUrl);
		} else if (name.equalsIgnoreCase(TAG_SUPPORT)) {
			RemoteConfig.SupportConfiguration supportConfiguration = new RemoteConfig.SupportConfiguration();
			config.setSupportConfiguration(supportConfiguration);
			
			String strEnabled = getAttributeValue(ATT_ENABLED, attributes);
			supportConfiguration.setEnabled(Boolean.valueOf(strEnabled));
		} else if (name.equalsIgnoreCase(TAG_URL)) {
			// Reads the second-to-last entry of currentContext as the parent, so the current
			// element must already be on that list; a URL anywhere but directly under SUPPORT is
			// ignored.
			if (currentContext.size() >= 2 && currentContext.get(currentContext.size() - 2).equalsIgnoreCase(TAG_SUPPORT)) {
				String strValue = getAttributeValue(ATT_VALUE, attributes);
				config.getSupportConfiguration().setUrl(strValue);
			}
		} else if (name.equalsIgnoreCase(TAG_I18N)) {
			RemoteConfig.I18nConfiguration i18nConfiguration = new RemoteConfig.I18nConfiguration();
			config.setI18nConfiguration(i18nConfiguration);
			
			String strUrl = getAttributeValue(ATT_URL_TEMPLATE, attributes);
			i18nConfiguration.setUrlTemplate(strUrl);
		} else if (name.equalsIgnoreCase(TAG_LOCALE)) {
			RemoteConfig.I18nConfiguration.LocaleInfo localeInfo = new RemoteConfig.I18nConfiguration.LocaleInfo();
			config.getI18nConfiguration().add(localeInfo);
			
			String strName = getAttributeValue(ATT_NAME, attributes);
			localeInfo.setLanguageCode(strName);
			
			String strCode = getAttributeValue(ATT_LAST_VERSION_CODE, attributes);
			// The locale's code is taken from the LASTVERSIONCODE attribute, the same attribute
			// name the APPLICATION element uses.
			localeInfo.setCode(strCode);
		} else if (name.equalsIgnoreCase(TAG_BALANCER)) {
			String strHost = getAttributeValue(ATT_HOST, attributes);
			config.setBalancerHost(strHost);
			
			String strPort = getAttributeValue(ATT_PORT, attributes);
			// Integer.valueOf throws NumberFormatException if PORT is not a plain integer.
			config.setBalancerPort(Integer.valueOf(strPort));
		} else if (name.equalsIgnoreCase(TAG_APP)) {			
			String strMin = getAttributeValue(ATT_MIN_VERSION_CODE, attributes);
			String strLast = getAttributeValue(ATT_LAST_VERSION_CODE, attributes);
			
			config.setMinVersionCode(Integer.valueOf(strMin));
			config.setLastVersionCode(Integer.valueOf(strLast));
		} else if (name.equalsIgnoreCase(TAG_SN_ORDER)) {			

			// Keeps the comma-separated country list until the matching end tag, for the SN-TYPE
			// elements nested inside.
			config.prevCC = getAttributeValue(ATT_NAME, attributes);
			
		} else if (name.equalsIgnoreCase(TAG_SN_TYPE)) {			
			String snType = getAttributeValue(ATT_NAME, attributes);
			
			// An SN-TYPE with no open SN-ORDER is skipped.
			if(config.prevCC!=null)
			{
				// For example, NAME "RU,LV" with an SN-TYPE of FACEBOOK gives addSN("RU",
				// FACEBOOK) and then addSN("LV", FACEBOOK).
				String[] ccArray = config.prevCC.split(",");
				SNOrder snOrder = SNOrder.getInstance();
						
						try {
							// Unlike SN-ENTRY, the name is not upper-cased, so it must match the
							// constant exactly; an unknown name is logged and adds nothing.
							SocialNetworkType socialNetworkType = SocialNetworkType.valueOf(snType);
							for(String cc : ccArray)
							{
								snOrder.addSN(cc,socialNetworkType);
							}							
							
						} catch (Exception e) {
							l.e("Social network Type does not exist: " + snType);
							e.printStackTrace();
						}
						
			}
        } 	
	}
			
	@Override
	public void endElement(String name)
	{
		resetCurrentValue();
		
		if (name.equalsIgnoreCase(TAG_SN_ORDER)) {			

			// Clearing the list here stops SN-TYPE elements after this SN-ORDER from being added
			// to its countries.
			config.prevCC = null;
		
        } 	
	}

}
