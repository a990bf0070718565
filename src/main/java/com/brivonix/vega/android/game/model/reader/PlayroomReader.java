/*
 * Builds Playroom models from server playroom beans, copying them field by field, and installs the
 * full list in the shared GameState. The static readFromTo for playrooms is also called from
 * TOReader to convert a single playroom update. A second readFromTo copies chat message beans.
 */
package com.brivonix.vega.android.game.model.reader;

import com.brivonix.vega.android.game.PokerLimit;
import com.brivonix.vega.android.game.model.ChatMessage;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.Playroom;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgChatMessage;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayroom;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayroomUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayroomReader extends Reader {
    public PlayroomReader(GameState state) {
        super(state);
    }

    public void read(MsgPlayroom[] data) {
        // Null or empty input replaces the playroom list with an empty list instead of keeping the
        // old one.
        if (data == null || data.length == 0) {
            state.setPlayroomList(new ArrayList<>());
            return;
        }

        List<Playroom> list = new ArrayList<>();
        // The resulting list keeps the order of the incoming array.
        for (MsgPlayroom bean : data) {
            Playroom playroom = new Playroom();
            readFromTo(bean, playroom);
            list.add(playroom);
        }
        state.setPlayroomList(list);
    }

    /**
     * Copies every scalar field and maps the limit key through PokerLimit.valueFor. The id arrives
     * boxed and is narrowed with intValue, so a null id throws.
     */
    public static void readFromTo(MsgPlayroom bean, Playroom playroom) {
        playroom.setId(bean.getPlayroomId().intValue());
        playroom.setBigBlind(bean.getBigBlind());
        playroom.setBuyIn(bean.getBuyIn());
        playroom.setFreeSeats(bean.getFreeSeats());
        playroom.setLimitType(PokerLimit.valueFor(bean.getLimitType()));
        playroom.setMaxSeatMoney(bean.getMaxSeatMoney());
        playroom.setMaxStake(bean.getMaxStake());
        playroom.setMaxUserCount(bean.getMaxUserCount());
        playroom.setMinLevel(bean.getMinLevel());
        playroom.setMinSeatMoney(bean.getMinSeatMoney());
        playroom.setMinStake(bean.getMinStake());
        playroom.setName(bean.getName());
        playroom.setRake(bean.getRake());
        playroom.setSittingFriends(bean.isSittingFriends());
        playroom.setSmallBlind(bean.getSmallBlind());
        playroom.setStatus(bean.getStatus());
        playroom.setTotalSeats(bean.getTotalSeats());

        // With no player array the playroom's players are not set at all. An empty array sets an
        // empty list.
        MsgPlayroomUser[] playerBeans = bean.getPlayers();
        if (playerBeans != null) {
            List<User> players = new ArrayList<>();
            for (MsgPlayroomUser playerBean : playerBeans) {
                User player = new User();
                UserReader.readFromTo(playerBean, player);
                players.add(player);
            }
            playroom.setPlayers(players);
        }
    }

    /**
     * The time arrives as a string of epoch milliseconds and is parsed with Long.parseLong, so a
     * null or non-numeric value throws NumberFormatException. For example, "1000" becomes one
     * second after the epoch.
     */
    public static void readFromTo(MsgChatMessage bean, ChatMessage msg) {
        msg.setText(bean.getText());
        msg.setChatRoomId(bean.getChatRoomId());
        msg.setSenderUserId(bean.getSenderUserId());
        msg.setReceiverUserId(bean.getReceiverUserId());
        msg.setSenderNick(bean.getSenderNick());
        msg.setTime(new Date(Long.parseLong(bean.getTime())));
    }
}
