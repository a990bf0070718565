package com.brivonix.vega.android.infrastructure.settings;

import com.brivonix.vega.android.infrastructure.communication.serialization.InputOutputEncoder;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;
import com.brivonix.vega.android.sn.SocialNetworkType;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration settings of the application.
 *
 */
public class ConfigSettings extends Settings {
	protected String remoteConfigurationUrl;
	protected String defaultGameType;
	protected InputOutputEncoder.SerializationType serializationType;
	protected RemoteConfig remoteConfig;
	protected List<SocialNetworkType> supportedSocialNetworkList;
	protected boolean amfSerializationLogging;
	protected String i18nBuildVersionCode;
	protected boolean soundByDefaultOn;
	protected boolean usePingPong;
	protected boolean collectStatisticAndDebugAtTheEnd = false;

	// Environment
	private static boolean androidEnvironment = true;

	public static boolean isAndroidEnvironment() {
		return androidEnvironment;
	}

	public static void setAndroidEnvironment(boolean androidEnvironment) {
		ConfigSettings.androidEnvironment = androidEnvironment;
	}
	
	/**
	 * Gets the instance.
	 * 
	 * @return the instance
	 */
	public static ConfigSettings getInstance() {
		return (ConfigSettings) SettingsRegistry.getInstance(ConfigSettings.class);
	}

	/**
	 * Instantiates a new config settings.
	 */
	public ConfigSettings() {
		// The config is read from the raw resource R.raw.config of the imported
		// com.facebook.android R class.
		super(R.raw.config);
	}

	/**
	 * Gets the remote configuration url.
	 * 
	 * @return the remote configuration url
	 */
	public String getRemoteConfigurationUrl() {
		return remoteConfigurationUrl;
	}

	/**
	 * Sets the remote configuration url.
	 * 
	 * @param remoteConfigurationUrl
	 *            the new remote configuration url
	 */
	public void setRemoteConfigurationUrl(String remoteConfigurationUrl) {
		this.remoteConfigurationUrl = remoteConfigurationUrl;
	}

	public RemoteConfig getRemoteConfig() {
		return remoteConfig;
	}

	public void setRemoteConfig(RemoteConfig remoteConfig) {
		this.remoteConfig = remoteConfig;
	}
	
	/**
	 * Gets the supported social network list.
	 * 
	 * @return the supported social network list
	 */
	public List<SocialNetworkType> getSupportedSocialNetworkList() {
		return supportedSocialNetworkList;
	}

	/**
	 * Sets the supported social network list.
	 * 
	 * @param supportedSocialNetworkList
	 *            the new supported social network list
	 */
	public void setSupportedSocialNetworkList(List supportedSocialNetworkList) {
		List<SocialNetworkType> snList = new ArrayList<SocialNetworkType>();
		for (Object o : supportedSocialNetworkList) {
			// valueOf throws IllegalArgumentException for an unknown name and never returns null,
			// so one bad entry aborts the whole list.
			SocialNetworkType snType = SocialNetworkType.valueOf(o.toString());
			if (snType != null) {
				snList.add(snType);
			}			
		}
		this.supportedSocialNetworkList = snList;
	}

	/**
	 * Gets the serialization type.
	 * 
	 * @return the serialization type
	 */
	public InputOutputEncoder.SerializationType getSerializationType() {
		return serializationType;
	}

	/**
	 * Sets the serialization type.
	 * 
	 * @param serializationType
	 *            the new serialization type
	 */
	public void setSerializationType(InputOutputEncoder.SerializationType serializationType) {
		this.serializationType = serializationType;
	}

	/**
	 * Gets the default game type.
	 * 
	 * @return the default game type
	 */
	public String getDefaultGameType() {
		return defaultGameType;
	}

	/**
	 * Sets the default game type.
	 * 
	 * @param defaultGameType
	 *            the new default game type
	 */
	public void setDefaultGameType(String defaultGameType) {
		this.defaultGameType = defaultGameType;
	}

	/**
	 * Is amf serialization logging.
	 * 
	 * @return true, if is amf serialization logging
	 */
	public boolean isAmfSerializationLogging() {
		return amfSerializationLogging;
	}

	/**
	 * Sets the amf serialization logging.
	 * 
	 * @param amfSerializationLogging
	 *            the new amf serialization logging
	 */
	public void setAmfSerializationLogging(boolean amfSerializationLogging) {
		this.amfSerializationLogging = amfSerializationLogging;
	}

	/**
	 * Gets the i18n build version code.
	 * 
	 * @return the i18n build version code
	 */
	public String getI18nBuildVersionCode() {
		return i18nBuildVersionCode;
	}

	/**
	 * Sets the i18n build version code.
	 * 
	 * @param i18nBuildVersionCode
	 *            the new i18n build version code
	 */
	public void setI18nBuildVersionCode(String i18nBuildVersionCode) {
		this.i18nBuildVersionCode = i18nBuildVersionCode;
	}

	/**
	 * Is sound by default on.
	 * 
	 * @return true, if is sound by default on
	 */
	public boolean isSoundByDefaultOn() {
		return soundByDefaultOn;
	}

	/**
	 * Sets the sound by default on.
	 * 
	 * @param soundByDefaultOn
	 *            the new sound by default on
	 */
	public void setSoundByDefaultOn(boolean soundByDefaultOn) {
		this.soundByDefaultOn = soundByDefaultOn;
	}

	/**
	 * Checks if is use ping pong.
	 * 
	 * @return true, if is use ping pong
	 */
	public boolean isUsePingPong() {
		return usePingPong;
	}

	/**
	 * Sets the use ping pong.
	 * 
	 * @param usePingPong
	 *            the new use ping pong
	 */
	public void setUsePingPong(boolean usePingPong) {
		this.usePingPong = usePingPong;
	}

	public boolean isCollectStatisticAndDebugAtTheEnd() {
		return collectStatisticAndDebugAtTheEnd;
	}

	public void setCollectStatisticAndDebugAtTheEnd(boolean collectStatisticAndDebugAtTheEnd) {
		this.collectStatisticAndDebugAtTheEnd = collectStatisticAndDebugAtTheEnd;
	}

	/**
	 * Checks if is debug enabled.
	 * 
	 * @return true, if is debug enabled
	 */
	public boolean isDebugEnabled() {
		// Debug stays enabled until a remote config is present and turns it off.
		return (remoteConfig == null || remoteConfig.isDebugEnabled());
	}

	/**
	 * Process unknown.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @return true, if successful
	 * @see com.brivonix.vega.android.infrastructure.settings.
	 *      Settings#processUnknown(java.lang.String, java.lang.String)
	 */
	@Override
	protected boolean processUnknown(String name, String value) {
		boolean found = false;
		if ("supportedSocialNetworkList".equals(name)) {
			List<SocialNetworkType> list = new ArrayList<SocialNetworkType>();
			String[] snStringList = value.split(";");
			for (String snName : snStringList) {
				SocialNetworkType snt = SocialNetworkType.valueOf(snName);
				list.add(snt);
			}
			supportedSocialNetworkList = list;
			found = true;
		}
		return found;
	}
}
