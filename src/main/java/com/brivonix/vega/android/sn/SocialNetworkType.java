/*
 * Lists the social networks with a string id each. FACEBOOK, ODNOKLASSNIKI and GUEST also carry a
 * logo drawable, a title string resource, a selection button color and a color. The other types
 * get -1 for the icon, the title and the color, and a shared default selection button color.
 */
package com.brivonix.vega.android.sn;

import com.facebook.android.R;

/**
 * RemoteConfigXmlHandler looks constants up with valueOf, so renaming one breaks configs that use
 * the old name.
 */
public enum SocialNetworkType {
    VCONTACT("1"),
    DRAUGIEM("2"),
    MAIL_RU("3"),
    ONE_LT("4"),
    IWIW("7"),
    DRAUGAS("8"),


    FACEBOOK("14", 0xff0c5f76, R.drawable.facebook_logo, R.string.play_facebook, 0xff98afc7),
    ODNOKLASSNIKI("15", 0xffdd5410, R.drawable.odnoklassniki_logo, R.string.play_odnoklassniki, 0xffbd5102),
    GUEST("16", 0xff004d4d, R.drawable.play_as_guest_logo, R.string.play_guest, 0xffffffff); 
    ;

    
    protected final String id;
    protected final int selectionButtonColor;
    protected final int iconDrawableResource;
    protected final int playMeTitle;
    protected final int color;
    
    /**
     * Types built here return -1 from getIconDrawableResource, getPlayMeTitle and getColor, so
     * callers must check for it before use.
     */
    SocialNetworkType(String id) {
        this.id = id;
        this.iconDrawableResource = -1;
        this.playMeTitle = -1;
        this.color = -1;
        this.selectionButtonColor = 0xff777777; 
    }
    SocialNetworkType(String id, int selectionButtonColor, int iconDrawableResource, int playMeTitle, int color) {
        this.id = id;
        this.selectionButtonColor = selectionButtonColor;
        this.iconDrawableResource = iconDrawableResource;
        this.playMeTitle = playMeTitle;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public final int getIconDrawableResource() {
        return iconDrawableResource;
    }

    public int getPlayMeTitle() {
        return playMeTitle;
    }
    
    public final int getColor() {
        return color;
    }
    
    public final int getSelectionButtonColor() {
        return selectionButtonColor;
    }
}
