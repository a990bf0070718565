/*
 * Lists tournament leaders and reports a tapped leader to a parent Handler. prepare() replaces the
 * player list and tells the adapter to refresh; the anonymous adapter reads the playerDTOs field
 * on every call, so rows follow the latest list. Tapping a row puts that player's user id into a
 * Bundle under "userId" and passes it with code 8 to Messages.create. The result goes to the
 * handler given at construction, and with a null handler taps send nothing.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonix.vega.android.components.AvatarView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.communication.bean.TournamentPlayerDTO;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.util.ImageHelpers;
import com.brivonix.vega.android.util.Messages;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DlgLeadersList extends BaseDialog
{
    /**
     * Null until prepare() is called, and the adapter treats null as an empty list.
     */
    private List<TournamentPlayerDTO> playerDTOs;
    private ListView list;
    private Handler parentHandler;

    public DlgLeadersList(final Context context, final Handler parentHandler)
    {
        super(context);

        this.parentHandler = parentHandler;

        setContentView(R.layout.dlg_leaders_list);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createNoPadding());

        list = (ListView) findViewById(R.id.idLeaderList);
        list.setAdapter(new BaseAdapter()
        {
            public int getCount()
            {
                // A null list yields zero rows, so getView is not asked for a row before prepare()
                // supplies data.
                return playerDTOs == null ? 0 : playerDTOs.size();
            }

            public Object getItem(int position)
            {
                return playerDTOs == null ? null : playerDTOs.get(position);
            }

            public long getItemId(int position)
            {
                return playerDTOs == null ? 0 : position;
            }

            /** Draws a leader row */
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Reuses the recycled row when one is supplied and inflates a new one otherwise.
                // The null result only applies when there is no list.
                View view = playerDTOs == null ? null : convertView;

                if (playerDTOs != null)
                {
                    if (view == null) view = getLayoutInflater().inflate(R.layout.leader_list_li, parent, false);
                    TournamentPlayerDTO player = playerDTOs.get(position);
                    AvatarView ava = (AvatarView) view.findViewById(R.id.idLeaderAvatar);
                    Bitmap bm = ImageHelpers.createRemoteBitmap(player.getAvatar());
                    ava.setAva(bm, player.getAvatar());

                    TextView tv;
                    tv = (TextView) view.findViewById(R.id.idLeaderName);
                    tv.setText(player.getNick());
                    tv = (TextView) view.findViewById(R.id.idLeaderChips);
                    // Chips are shown as a plain long with no grouping, so 1500000 appears as
                    // "1500000".
                    tv.setText(Long.toString(player.getChips()));

                    tv = (TextView) view.findViewById(R.id.idLeaderPosition);
                    // The place integer is the single format argument of the leader-place string.
                    tv.setText(T.t(R.string.weekly_t_leader_place, new Object[]{Integer.valueOf(player.getPlace())}));
                }
                return view;
            }
        });

        // Final copy that the anonymous click listener captures; it holds the same handler as the
        // field.
        final Handler pHandler = parentHandler;

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView< ? > av, View v, int pos, long id)
            {
                // pos indexes the list current at tap time, which is the list the adapter rendered
                // after the last prepare().
                TournamentPlayerDTO player = playerDTOs.get(pos);
                long userId = player.getUserId();
                if (pHandler != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putLong("userId", userId);
                    l.e("Sending");
                    l.e("UserId: " + userId);
                    // sendMessage queues the message, so the parent handles it later on its own
                    // handler's thread rather than inside this click.
                    Message msg = Messages.create(8, bundle);
                    pHandler.sendMessage(msg);
                }
            }
        });

        IconButton dismissBtn = (IconButton) findViewById(R.id.idBtnDlgLeadersListCancel);
        dismissBtn.setBackgroundDrawable(new CornerBtDrawable(-10092544));
        dismissBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    @Override
    public void translate()
    {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(R.id.idTVDlgLeadersListTitle, R.string.dlg_weekly_leaders_list_title);
        T.t(this, map);
    }

    /**
     * Can be called again to swap in a new list, and passing null empties the view.
     * notifyDataSetChanged makes the ListView re-query the count and redraw its rows.
     */
    public void prepare(List<TournamentPlayerDTO> playerDTOs)
    {
        this.playerDTOs = playerDTOs;
        if (list != null)
        {
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        }
    }
}
