/*
 * Holds remotely supplied configuration as plain mutable beans. It covers version codes, a debug
 * flag, a balancer host and port, a social network list section, market, support and localization
 * sections, and a per-network availability map. RemoteConfigLoader starts each result with copyTo
 * from an optional base config and then hands it to its XML handler. The nested classes are
 * independent beans; the list and localization sections add lookup helpers over their lists.
 */
package com.brivonix.vega.android.infrastructure.settings.remote;

import com.brivonix.vega.android.sn.SocialNetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteConfig {

    protected int minVersionCode;
    protected int lastVersionCode;
    /**
     * debugEnabled starts false, the int fields start at 0 and the section references start as
     * null until set.
     */
    protected boolean debugEnabled = false;
    protected SocialNetworkListConfiguration socialNetworkListConfiguration;
    protected GoogleMarketConfiguration googleMarketConfiguration;
    protected SupportConfiguration supportConfiguration;
    protected String balancerHost;
    protected int balancerPort;
    protected I18nConfiguration i18nConfiguration;
    /**
     * Starts as an empty ConcurrentHashMap, which rejects null keys and values; setAvailableSNList
     * can replace it with any Map.
     */
    protected Map<SocialNetworkType, Boolean> availableSNList = new ConcurrentHashMap<SocialNetworkType, Boolean>();
    /**
     * Public and outside copyTo, so a copied config keeps its own prevCC.
     */
    public String prevCC;

    /**
     * Copies references, not deep copies. Both configs then share the same section objects and
     * availability map, so changing a section through one is visible through the other.
     */
    public void copyTo(RemoteConfig to) {
        to.setMinVersionCode(minVersionCode);
        to.setLastVersionCode(lastVersionCode);
        to.setDebugEnabled(debugEnabled);
        to.setSocialNetworkListConfiguration(socialNetworkListConfiguration);
        to.setGoogleMarketConfiguration(googleMarketConfiguration);
        to.setSupportConfiguration(supportConfiguration);
        to.setI18nConfiguration(i18nConfiguration);
        to.setBalancerHost(balancerHost);
        to.setBalancerPort(balancerPort);
        to.setAvailableSNList(availableSNList);
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(int lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public SocialNetworkListConfiguration getSocialNetworkListConfiguration() {
        return socialNetworkListConfiguration;
    }

    public void setSocialNetworkListConfiguration(SocialNetworkListConfiguration socialNetworkListConfiguration) {
        this.socialNetworkListConfiguration = socialNetworkListConfiguration;
    }

    public GoogleMarketConfiguration getGoogleMarketConfiguration() {
        return googleMarketConfiguration;
    }

    public void setGoogleMarketConfiguration(GoogleMarketConfiguration googleMarketConfiguration) {
        this.googleMarketConfiguration = googleMarketConfiguration;
    }

    public SupportConfiguration getSupportConfiguration() {
        return supportConfiguration;
    }

    public void setSupportConfiguration(SupportConfiguration supportConfiguration) {
        this.supportConfiguration = supportConfiguration;
    }

    public String getBalancerHost() {
        return balancerHost;
    }

    public void setBalancerHost(String balancerHost) {
        this.balancerHost = balancerHost;
    }

    public I18nConfiguration getI18nConfiguration() {
        return i18nConfiguration;
    }

    public void setI18nConfiguration(I18nConfiguration i18nConfiguration) {
        this.i18nConfiguration = i18nConfiguration;
    }

    public int getBalancerPort() {
        return balancerPort;
    }

    public void setBalancerPort(int balancerPort) {
        this.balancerPort = balancerPort;
    }

    public Map<SocialNetworkType, Boolean> getAvailableSNList() {
        return availableSNList;
    }

    public void setAvailableSNList(Map<SocialNetworkType, Boolean> availableSNList) {
        this.availableSNList = availableSNList;
    }

    public static class SocialNetworkConfiguration {

        /**
         * enabled defaults to false, so an entry whose flag was never set counts as disabled.
         */
        protected SocialNetworkType type;
        protected String url;
        protected boolean enabled = false;

        public SocialNetworkType getType() {
            return type;
        }

        public void setType(SocialNetworkType type) {
            this.type = type;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class SocialNetworkListConfiguration {

        /**
         * May hold several entries for one type; getConfig resolves them to the last one added.
         */
        protected List<SocialNetworkConfiguration> list = new ArrayList<SocialNetworkConfiguration>();

        /**
         * False both when no entry has this type and when the chosen entry is disabled.
         */
        public boolean isEnabled(SocialNetworkType snType) {
            SocialNetworkConfiguration snConfig = getConfig(snType);
            return snConfig != null && snConfig.isEnabled();
        }

        public void add(SocialNetworkConfiguration config) {
            list.add(config);
        }

        public List<SocialNetworkConfiguration> getList() {
            return list;
        }

        public void setList(List<SocialNetworkConfiguration> list) {
            this.list = list;
        }

        public SocialNetworkConfiguration getConfig(SocialNetworkType snType) {
            // Scans from the end so a later entry overrides earlier ones for the same type. For
            // example, a disabled entry followed by an enabled one of the same type resolves to
            // enabled.
            for (int i = list.size() - 1; i >= 0; i--) {
                SocialNetworkConfiguration configuration = list.get(i);
                if (configuration.getType() == snType) {
                    return configuration;
                }
            }

            return null;
        }
    }

    public static class GoogleMarketConfiguration {

        protected String inventoryUrl;
        protected boolean enabled = false;

        /**
         * Per-network overrides of inventoryUrl, keyed by the sn string.
         */
        protected Map<String, String> invUrlBySn = new HashMap<String, String>();

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getInventoryUrl(String sn) {
            // Falls back to the default URL only when sn has no key. An entry stored with a null
            // URL returns null, because containsKey is checked rather than the value.
            return invUrlBySn.containsKey(sn) ? invUrlBySn.get(sn) : inventoryUrl;
        }

        public void setInventoryUrl(String inventoryUrl) {
            this.inventoryUrl = inventoryUrl;
        }

        /**
         * A null sn sets the default instead of storing a null key, so setInventoryUrl(null, u)
         * has the same effect as setInventoryUrl(u).
         */
        public void setInventoryUrl(String sn, String inventoryUrl) {
            if (sn == null) {
                this.inventoryUrl = inventoryUrl;
            } else {
                invUrlBySn.put(sn, inventoryUrl);
            }
        }
    }

    public static class SupportConfiguration {

        protected String url;
        protected boolean enabled = false;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class I18nConfiguration {

        protected String urlTemplate;
        /**
         * Searched in insertion order by getLocaleInfoFor, so the first entry with a given
         * language code wins.
         */
        protected List<LocaleInfo> localeInfoList = new ArrayList<LocaleInfo>();

        public void add(LocaleInfo localeInfo) {
            localeInfoList.add(localeInfo);
        }

        public String getUrlTemplate() {
            return urlTemplate;
        }

        public void setUrlTemplate(String urlTemplate) {
            this.urlTemplate = urlTemplate;
        }

        public List<LocaleInfo> getLocaleInfoList() {
            return localeInfoList;
        }

        public void setLocaleInfoList(List<LocaleInfo> localeInfoList) {
            this.localeInfoList = localeInfoList;
        }

        public String getUrl(String languageCode, String code) {
            // Replaces every occurrence of both placeholders, e.g. '/{locale}/{code}.xml' with
            // ('de', 'x1') gives '/de/x1.xml'. A null template or a null argument throws
            // NullPointerException.
            return urlTemplate.replace("{locale}", languageCode).replace("{code}", code);
        }

        public LocaleInfo getLocaleInfoFor(String languageCode) {
            // Returns the first entry whose language code equals the argument exactly
            // (case-sensitive), or null. An entry with a null languageCode throws when it is
            // compared.
            for (LocaleInfo info : localeInfoList) {
                if (info.getLanguageCode().equals(languageCode)) {
                    return info;
                }
            }

            return null;
        }

        public static class LocaleInfo {

            protected String code;
            protected String languageCode;

            public String getLanguageCode() {
                return languageCode;
            }

            public void setLanguageCode(String languageCode) {
                this.languageCode = languageCode;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
