/*
 * Vertical container that inflates the lobby layout into itself and exposes its list container,
 * header text and scroll position. Callers fill getContents() with rows and use lobbyId to tag
 * which lobby the view shows.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivonix.vega.android.drawable.FriendsLineDrawable;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.facebook.android.R;

public class LobbyView extends LinearLayout
{
    public static final Logger L = LoggerFactory.createLogger(LobbyView.class);
    private LinearLayout contents;
    private int lobbyId;
    
    private ScrollView scroll;

    public LobbyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        setOrientation(VERTICAL);
        
        // The layout is added as children of this view, so the lookups below search the inflated
        // layout.
        inflate(getContext(), R.layout.lobby_contents, this);
        
        // The same idHeader view is later cast to TextView in setHeader, so the layout must make
        // it a TextView.
        findViewById(R.id.idHeader).setBackgroundDrawable(new FriendsLineDrawable());
        
        // Looked up once here and kept, unlike the header, which setHeader looks up on each call.
        contents = (LinearLayout)findViewById(R.id.idListContents);
        scroll = (ScrollView)findViewById(R.id.idScrollView);
    }
    
    public void setLobbyId(int lobbyId)
    {
        this.lobbyId = lobbyId;
    }
    
    public int getLobbyId()
    {
        return lobbyId;
    }
    
    public LinearLayout getContents()
    {
        return contents;
    }
    
    public void setHeader(String header)
    {
        TextView hdr = (TextView)findViewById(R.id.idHeader);
        hdr.setText(header);
    }
    
    public void scrollToTop()
    {
        // The guard covers a layout that has no idScrollView, where the lookup returns null.
        if(scroll != null)
        {
            scroll.scrollTo(0, 0);
        }
    }
}
