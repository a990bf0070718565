/*
 * Maps a SocialNetworkType to a new connector. Only ODNOKLASSNIKI, FACEBOOK and GUEST have
 * connectors. Every other type is logged and gives null, so callers must check the result, while a
 * null type throws VegaException.
 */
package com.brivonix.vega.android.sn;

import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.sn.facebook.FacebookConnector;
import com.brivonix.vega.android.sn.guest.GuestConnector;
import com.brivonix.vega.android.sn.odnoklassniki.OdnoklassnikiConnector;

public class SnFactory {
    public static final Logger L = LoggerFactory.createLogger(SnFactory.class);

    /** Create the connector related to that social network. 
     * 
     * @throws VegaException if type is null
     */
    public static SnConnector createConnector(SocialNetworkType type) throws VegaException {

        // Stays null for every type without a case below.
        SnConnector connector = null;
        if (type != null) {
            // Each call builds a new connector, so callers that want one shared instance must keep
            // it themselves.
            switch (type) {
                case ODNOKLASSNIKI:
                    connector = new OdnoklassnikiConnector();
                    break;

                case FACEBOOK:
                    connector = new FacebookConnector();
                    break;

                case GUEST:
                    connector = new GuestConnector();
                    break;

                // Covers VCONTACT, DRAUGIEM and the other types that have only an id.
                default:
                    L.e("Unknown social network type " + type);
                    connector = null;
                    break;
            }
        } else {
            // Null is the only input that throws; unsupported types return null instead.
            throw new VegaException("Type is NULL !");
        }
        return connector;
    }
}
