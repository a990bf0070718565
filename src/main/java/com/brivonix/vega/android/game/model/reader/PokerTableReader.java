/*
 * Converts poker table messages from the server into model objects and installs them on the
 * GameState's PokerTable. Those messages are the game state snapshot, seats, rated players,
 * seat-to-user assignments and winners. Each read method builds a fresh collection or snapshot and
 * replaces the table's previous one instead of merging into it. The cards in seat, winner and
 * community payloads are all decoded by parseCardsString, which looks up comma-separated keys in
 * the CardSettings card mapping.
 */
package com.brivonix.vega.android.game.model.reader;

import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.game.CardSettings;
import com.brivonix.vega.android.game.PokerSeatState;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.PokerTableState;
import com.brivonix.vega.android.game.model.Pot;
import com.brivonix.vega.android.game.model.Seat;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.game.model.WinnerInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgRatingUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgSeat;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerGameStateDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerPotDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerSeatDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerWinnerDTO;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PokerTableReader extends Reader {
    public PokerTableReader(GameState state) {
        super(state);
    }

    public void read(PokerGameStateDTO bean) {
        // A new snapshot is built on every call and set as the table's last state, so the earlier
        // snapshot is replaced whole rather than mutated.
        PokerTableState newTableState = new PokerTableState();
        readFromTo(bean, newTableState);
        state.getPokerTable().setLastTableState(newTableState);
    }

    public void read(PokerSeatDTO[] beans) {
        // Keyed by seat id, so two beans with the same seat id leave only the later one. Null or
        // empty input installs an empty map, not null.
        Map<Integer, Seat> seatList = new ConcurrentHashMap<>();
        if (beans != null && beans.length > 0) {
            for (PokerSeatDTO bean : beans) {
                Seat seat = new Seat();
                readFromTo(bean, seat);
                seatList.put(seat.getSeatId(), seat);
            }
        }
        state.getPokerTable().setSeatList(seatList);

        // Runs after the new seat map has been set on the table.
        state.getPokerTable().refreshMaxCurTradeRoundChips();
    }

    public void read(MsgRatingUserBean[] beans) {
        // Keyed by user id, so a repeated user keeps only the last bean. Empty input installs an
        // empty map.
        Map<Long, User> players = new ConcurrentHashMap<>();
        if (beans != null && beans.length > 0) {
            for (MsgRatingUserBean bean : beans) {
                User user = new User();
                UserReader.readFromTo(bean, user);
                players.put(user.getUserId(), user);
            }
        }
        state.getPokerTable().setPlayers(players);
    }

    public void read(MsgSeat[] beans) {
        // Unlike the other table readers, empty input sets this map to null rather than to an
        // empty map, so anything reading the seat-to-user map must handle null.
        if (beans == null || beans.length == 0) {
            state.getPokerTable().setSeatPlayerMap(null);
            return;
        }

        // A later bean for the same seat id overwrites the earlier user id.
        Map<Integer, Long> map = new HashMap<>();
        for (MsgSeat bean : beans) {
            map.put(bean.getSeatId(), bean.getUserId());
        }
        state.getPokerTable().setSeatPlayerMap(map);
    }

    public void read(PokerWinnerDTO[] beans) {
        // Winners are keyed by seat id. Null or empty input installs an empty map.
        Map<Integer, WinnerInfo> map = new ConcurrentHashMap<>();
        if (beans != null && beans.length > 0) {
            for (PokerWinnerDTO bean : beans) {
                WinnerInfo info = new WinnerInfo();
                readFromTo(bean, info);
                map.put(info.getSeatId(), info);
            }
        }
        state.getPokerTable().setWinnerMap(map);
    }

    /**
     * The card string is decoded into Card objects, and the state key is mapped through
     * PokerSeatState.valueFor.
     */
    public static void readFromTo(PokerSeatDTO bean, Seat seat) {
        seat.setBalance(bean.getBalance());
        String cardsString = bean.getCards();
        seat.setCards(parseCardsString(cardsString));
        seat.setChips(bean.getChips());
        String stateKey = bean.getState();
        seat.setState(PokerSeatState.valueFor(stateKey));
        seat.setSeatId(bean.getSeatId());
    }

    /**
     * A missing or empty pot array yields an empty pot list, never null.
     */
    public static void readFromTo(PokerGameStateDTO bean, PokerTableState state) {
        state.setBigBlind(bean.getBigBlind());
        state.setDealerSeatId(bean.getDealerSeatId());
        state.setMaxStake(bean.getMaxStake());
        state.setMinStake(bean.getMinStake());
        state.setRoundNum(bean.getRoundNum());
        state.setSmallBlind(bean.getSmallBlind());

        String cardsString = bean.getComunityCards();
        state.setCommunityCards(parseCardsString(cardsString));

        PokerPotDTO[] pots = bean.getPots();
        List<Pot> potList = new ArrayList<>();
        if (pots != null && pots.length > 0) {
            for (PokerPotDTO potBean : pots) {
                Pot pot = new Pot();
                // The pot's id from the message is stored as the pot's seat id.
                pot.setSeatId(potBean.getId());
                pot.setAmount(potBean.getAmount());
                potList.add(pot);
            }
        }

        state.setPots(potList);
    }

    /**
     * The held cards and the winning cards are decoded separately with the same parser, so either
     * can be empty on its own.
     */
    public static void readFromTo(PokerWinnerDTO bean, WinnerInfo info) {
        info.setSeatId(bean.getSeatId());
        info.setChips(bean.getChips());
        String cardsString = bean.getCards();
        info.setCards(parseCardsString(cardsString));
        info.setWinningCards(parseCardsString(bean.getWcards()));
    }

    /**
     * Splits on commas, then upper-cases and trims each piece before looking it up in the
     * CardSettings map. Null, empty or whitespace-only input returns an empty list. Unknown keys
     * are logged and dropped without failing the rest, so three keys whose middle one is unknown
     * yield a two-card list in the original order.
     */
    public static List<Card> parseCardsString(String cardsString) {
        List<Card> result = new ArrayList<>();
        if (cardsString == null || cardsString.trim().length() == 0) {
            return result;
        }

        String[] keys = cardsString.split(",");
        String cardKey;
        Card card;
        CardSettings settings = CardSettings.getInstance();
        Map<String, Card> map = settings.getCardMapping();
        for (String keyString : keys) {
            try {
                cardKey = keyString.toUpperCase().trim();
                card = map.get(cardKey);
                if (card == null) {
                    // Thrown only to reach the catch below, which sends unknown keys down the same
                    // log-and-skip path as any other failure.
                    throw new VegaException("Map in card setting does not know card key (" + cardKey + ")");
                }
                result.add(card);
            } catch (Exception e) {
                L.d("Can not parse cards string, unknown card key: [" + keyString + "]");
            }
        }

        return result;
    }

    /**
     * Static logger used by the static helpers, which cannot reach the instance logger inherited
     * from Reader.
     */
    public static final Logger L = LoggerFactory.createLogger(PokerTableReader.class);
}
