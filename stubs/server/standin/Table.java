/*
 * Part of the stand-in for the game's servers (see StandInServer): one playroom's table with
 * stand-in opponents, dealing hold'em hands from a shuffled deck. Card codes are "0".."51":
 * suit = code / 13 (clubs, hearts, spades, diamonds), rank = code % 13 (2 .. ace).
 */
package standin;

import static standin.StandInServer.bean;

import flex.messaging.io.amf.ASObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/** Runs on the server's single scheduler thread only. */
final class Table {

    static final int SNG_HANDS = 8;
    static final String[] HANDS = {"High card", "Pair", "Two pair", "Three of a kind", "Straight", "Flush",
            "Full house", "Four of a kind", "Straight flush"};

    // Read when a table is made, so each server start takes the settings in force then.
    final long turnMillis = Long.getLong("standin.turnMillis", 15000L);
    final long botMillis = Long.getLong("standin.botMillis", 800L);
    final long pauseMillis = Long.getLong("standin.handPauseMillis", 3000L);
    final Random random;

    /** One seat and what its occupant has in the current hand. */
    static final class Seat {
        final int id;
        final Game.User user;
        long balance;
        long chips;
        long contrib;
        String state = "new";
        int[] cards;
        boolean acted;
        boolean shown;
        /** Sitting out: dealt no cards until the user is back in the game. */
        boolean out;

        Seat(int id, Game.User user, long balance) {
            this.id = id;
            this.user = user;
            this.balance = balance;
        }
    }

    final Game game;
    final Game.Room room;
    final String service;
    final Seat[] seats;
    final Set<Game.User> watchers = new LinkedHashSet<>();
    final List<Integer> board = new ArrayList<>();
    final List<Integer> deck = new ArrayList<>();
    int dealer = -1;
    int round;
    int hands;
    long pot;
    int toAct = -1;
    String phase = "";
    int turnToken;
    boolean running;
    boolean closed;
    /** When spectators' bets on the sit-and-go winner close (0: no betting at this table). */
    long bettingEnds;

    Table(Game game, Game.Room room) {
        this.game = game;
        this.room = room;
        this.service = room.lobby == Game.SNG_LOBBY ? "PokerTournamentGame" : "PokerGame";
        this.seats = new Seat[room.seats];
        int bots = room.lobby == Game.SNG_LOBBY ? room.seats - 1 : Math.max(1, room.seats / 3);
        int first = room.lobby == Game.SNG_LOBBY ? 0 : (room.id - 101) * 3;
        for (int i = 0; i < bots; i++) {
            int at = room.seats == 2 ? 0 : (i * room.seats / bots) % room.seats;
            Game.User b = game.bots.get((first + i) % game.bots.size());
            seats[at] = new Seat(at, b, botBuyIn());
        }
        // -Dstandin.seed makes the shuffles repeatable (the seed plus the room id).
        Long seed = Long.getLong("standin.seed");
        random = seed == null ? new Random() : new Random(seed + room.id);
        if (room.lobby == Game.SNG_LOBBY) {
            // Spectators may bet on the winner for -Dstandin.sngBettingSeconds after the table opens.
            long millis = 1000L * Long.getLong("standin.sngBettingSeconds", 30L);
            bettingEnds = System.currentTimeMillis() + millis;
            game.later(millis, () -> {
                for (Game.User w : watchers) {
                    game.push(w, "SngPokerPlayroom", "bettingOnWinnerEnded", null);
                }
            });
        }
    }

    private long botBuyIn() {
        return room.lobby == Game.SNG_LOBBY ? Game.SNG_BUY_IN : room.lobby == Game.WEEKLY_LOBBY ? 10000 : room.maxMoney;
    }

    /** A sit-and-go starts full: stand-in opponents take every seat no user took. */
    void fillSeats() {
        for (int at = freeSeat(-1); at >= 0; at = freeSeat(-1)) {
            seats[at] = new Seat(at, game.bots.get(occupied() % game.bots.size()), botBuyIn());
        }
    }

    int occupied() {
        int n = 0;
        for (Seat s : seats) {
            n += s == null ? 0 : 1;
        }
        return n;
    }

    int freeSeat(int wanted) {
        if (wanted >= 0 && wanted < seats.length && seats[wanted] == null) {
            return wanted;
        }
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] == null) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- people

    void watch(Game.User u) {
        if (u.table != null && u.table != this) {
            game.leaveTable(u);
        }
        u.table = this;
        watchers.add(u);
        long left = (bettingEnds - System.currentTimeMillis()) / 1000;
        if (left > 0 && u.seat == null) {
            game.push(u, "SngPokerPlayroom", "bettingsOnWinnerStarted", (int) left);
        }
    }

    void seat(Game.User u, int at, long money) {
        watch(u);
        Seat s = new Seat(at, u, money);
        seats[at] = s;
        u.seat = s;
        ASObject join = bean("MsgJoinUser", "seatId", at, "user", Game.userBean(u, "MsgUserBean"));
        for (Game.User w : watchers) {
            if (w != u) {
                game.push(w, "playroom", "userJoinGame", join);
            }
        }
        pushSeating();
    }

    /** The user gives up the seat but keeps watching. */
    void standUp(Game.User u) {
        Seat s = u.seat;
        if (s == null || seats[s.id] != s) {
            return;
        }
        boolean turn = running && toAct == s.id;
        if (running && (s.state.equals("cards") || s.state.equals("allin"))) {
            s.state = "fold";
        }
        seats[s.id] = null;
        u.seat = null;
        game.cashOut(u, room, s.balance);
        for (Game.User w : watchers) {
            game.push(w, "playroom", "userLeftGame", s.id);
        }
        pushSeating();
        if (!running) {
            return;
        }
        if (live().size() < 2) {
            finish();
        } else if (turn && (phase.equals("sb") || phase.equals("bb"))) {
            ask(seats[nextLive(s.id)]);
        } else if (turn) {
            nextTurn(s.id);
        }
    }

    void leave(Game.User u) {
        standUp(u);
        watchers.remove(u);
        u.table = null;
    }

    void closeTable() {
        closed = true;
        for (Game.User w : new ArrayList<>(watchers)) {
            w.table = null;
            w.seat = null;
        }
        watchers.clear();
    }

    Object[] playroomUsers() {
        List<Object> list = new ArrayList<>();
        for (Seat s : seats) {
            if (s != null) {
                list.add(bean("MsgPlayroomUser", "nick", s.user.nick, "avatar", null, "chips", s.user.chips,
                        "level", s.user.level, "vipDaysLeft", 0));
            }
        }
        return list.toArray();
    }

    Object[] viewerData(long selected) {
        List<Object> list = new ArrayList<>();
        for (Seat s : seats) {
            if (s != null) {
                list.add(bean("MsgBetsCountByUser", "userId", s.user.id, "betsCount", s.user.id == selected ? 1 : 0));
            }
        }
        return list.toArray();
    }

    void chat(Game.User from, String text) {
        ASObject msg = bean("MsgChatMessage", "text", text, "chatRoomId", (long) room.id, "senderUserId", from.id,
                "receiverUserId", 0L, "senderNick", from.nick, "time", String.valueOf(System.currentTimeMillis()));
        for (Game.User w : watchers) {
            game.push(w, "chatRoom", "roomMessage", msg);
        }
    }

    // ---------------------------------------------------------------- what the client is sent

    private void all(String function, Object data) {
        for (Game.User w : watchers) {
            game.push(w, service, function, data);
        }
    }

    void pushUserList() {
        Object list = userList();
        for (Game.User w : watchers) {
            game.push(w, "playroom", "userList", list);
        }
    }

    private Object[] userList() {
        List<Object> list = new ArrayList<>();
        Set<Game.User> listed = new LinkedHashSet<>();
        for (Seat s : seats) {
            if (s != null && listed.add(s.user)) {
                ASObject o = Game.userBean(s.user, "MsgRatingUserBean");
                o.put("chips", s.balance);
                list.add(o);
            }
        }
        for (Game.User u : watchers) {
            if (listed.add(u)) {
                list.add(Game.userBean(u, "MsgRatingUserBean"));
            }
        }
        return list.toArray();
    }

    private Object[] seatMapping() {
        List<Object> list = new ArrayList<>();
        for (Seat s : seats) {
            if (s != null) {
                list.add(bean("MsgSeat", "seatId", s.id, "userId", s.user.id));
            }
        }
        return list.toArray();
    }

    private Object[] seatList() {
        List<Object> list = new ArrayList<>();
        for (Seat s : seats) {
            if (s != null) {
                list.add(bean("PokerSeatDTO", "seatId", s.id, "balance", s.balance, "chips", s.chips,
                        "cards", s.shown ? cards(s.cards) : "", "state", s.state));
            }
        }
        return list.toArray();
    }

    private ASObject gameState() {
        return bean("PokerGameStateDTO", "comunityCards", cards(board), "dealerSeatId", running ? dealer : null,
                "smallBlind", room.sb, "bigBlind", room.bb, "minStake", room.bb, "maxStake", 2 * room.bb,
                "roundNum", round, "pots", pot > 0 ? new Object[]{bean("PokerPotDTO", "id", 0, "amount", pot)} : new Object[0]);
    }

    private void pushSeating() {
        pushUserList();
        Object mapping = seatMapping();
        for (Game.User w : watchers) {
            game.push(w, "playroom", "gameSeatList", mapping);
        }
        all("pokerSeatList", seatList());
    }

    /** Everything a freshly opened table screen needs. */
    void snapshot(Game.User u) {
        game.push(u, "playroom", "getPlayroom", game.playroom(room));
        game.push(u, "playroom", "userList", userList());
        game.push(u, "playroom", "gameSeatList", seatMapping());
        game.push(u, service, "pokerSeatList", seatList());
        game.push(u, service, "pokerGameState", gameState());
        if (running && u.seat != null && live().contains(u.seat) && !phase.equals("sb") && !phase.equals("bb")) {
            game.push(u, service, "playerCards", cards(u.seat.cards));
        }
        if (running && toAct >= 0) {
            game.push(u, service, "currentActions", currentActions(seats[toAct]));
        }
    }

    static String cards(int[] codes) {
        StringBuilder b = new StringBuilder();
        for (int c : codes) {
            b.append(b.length() > 0 ? "," : "").append(c);
        }
        return b.toString();
    }

    static String cards(List<Integer> codes) {
        int[] a = new int[codes.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = codes.get(i);
        }
        return cards(a);
    }

    // ---------------------------------------------------------------- the hand

    private boolean hasHuman() {
        for (Seat s : seats) {
            if (s != null && !s.user.bot) {
                return true;
            }
        }
        return false;
    }

    /** Starts a hand soon if none runs and someone is there to play it. */
    void kick() {
        if (!running) {
            game.later(1000, this::startHand);
        }
    }

    private void startHand() {
        if (running || closed || (!hasHuman() && room.lobby != Game.SNG_LOBBY)) {
            return;
        }
        List<Seat> players = new ArrayList<>();
        for (Seat s : seats) {
            if (s != null) {
                if (s.user.bot && s.balance <= 0 && room.lobby == Game.RING_LOBBY) {
                    s.balance = botBuyIn();
                }
                if (s.balance > 0 && !s.out) {
                    players.add(s);
                }
            }
        }
        if (players.size() < 2) {
            return;
        }
        running = true;
        hands++;
        round = 1;
        pot = 0;
        board.clear();
        deck.clear();
        for (int i = 0; i < 52; i++) {
            deck.add(i);
        }
        Collections.shuffle(deck, random);
        for (Seat s : seats) {
            if (s != null) {
                s.chips = 0;
                s.contrib = 0;
                s.acted = false;
                s.shown = false;
                s.cards = s.balance > 0 && !s.out ? new int[]{deck.remove(0), deck.remove(0)} : null;
                s.state = s.cards != null ? "cards" : "notactive";
            }
        }
        dealer = nextLive(dealer);
        all("startHand", hands);
        all("pokerSeatList", seatList());
        all("pokerGameState", gameState());
        phase = "sb";
        ask(players.size() == 2 ? seats[dealer] : seats[nextLive(dealer)]);
    }

    private int nextLive(int from) {
        for (int i = 1; i <= seats.length; i++) {
            Seat s = seats[(from + i + seats.length) % seats.length];
            if (s != null && s.state.equals("cards")) {
                return s.id;
            }
        }
        return -1;
    }

    private List<Seat> live() {
        List<Seat> list = new ArrayList<>();
        for (Seat s : seats) {
            if (s != null && (s.state.equals("cards") || s.state.equals("allin"))) {
                list.add(s);
            }
        }
        return list;
    }

    private long maxChips() {
        long max = 0;
        for (Seat s : seats) {
            max = s == null ? max : Math.max(max, s.chips);
        }
        return max;
    }

    private String allowed(Seat s) {
        if (phase.equals("sb") || phase.equals("bb")) {
            return phase;
        }
        long toCall = maxChips() - s.chips;
        if (toCall == 0) {
            return maxChips() == 0 ? "check,bet,fold,all_in" : "check,raise,fold,all_in";
        }
        return s.balance > toCall ? "call,raise,fold,all_in" : "all_in,fold";
    }

    private ASObject currentActions(Seat s) {
        List<Integer> waiting = new ArrayList<>();
        for (Seat o : live()) {
            if (o != s && o.state.equals("cards")) {
                waiting.add(o.id);
            }
        }
        return bean("CurrentActionsDTO", "seatId", s.id, "actions", allowed(s), "delay", turnMillis,
                "waitingTurn", waiting.toArray());
    }

    private void ask(Seat s) {
        toAct = s.id;
        int token = ++turnToken;
        all("currentActions", currentActions(s));
        if (s.user.bot) {
            game.later(botMillis, () -> {
                if (token == turnToken) {
                    botAct(s);
                }
            });
        } else {
            game.later(turnMillis + 2000, () -> {
                if (token == turnToken) {
                    String a = allowed(s);
                    act(s, a.contains("sb") ? "sb" : a.contains("bb") ? "bb" : a.startsWith("check") ? "check" : "fold", 0);
                }
            });
        }
    }

    /** The stand-in opponents' plain rule: post blinds, check when free, call up to a third of the stack, else fold. */
    private void botAct(Seat s) {
        String a = allowed(s);
        long toCall = maxChips() - s.chips;
        if (a.equals("sb") || a.equals("bb")) {
            act(s, a, 0);
        } else if (toCall == 0) {
            act(s, "check", 0);
        } else if (toCall * 3 <= s.balance) {
            act(s, "call", toCall);
        } else {
            act(s, "fold", 0);
        }
    }

    void userAction(Game.User u, String action, long bet) {
        Seat s = u.seat;
        if (s != null && (action.equals("show_cards") || action.equals("return_to_game") || action.equals("skip_next_hand"))) {
            seatAction(s, action);
            return;
        }
        if (s == null || !running || toAct != s.id) {
            return;
        }
        String a = allowed(s);
        boolean ok = a.contains(action) || (action.equals("bet") && a.contains("raise")) || (action.equals("raise") && a.contains("bet"));
        if (ok) {
            act(s, action, bet);
        }
    }

    /** What a seated user still in the finished hand is offered until the next one starts. */
    private String afterHand(Seat s) {
        return (s.shown ? "" : "show_cards,") + "skip_next_hand";
    }

    /** The actions outside the betting: show the cards after the hand, sit out, come back. */
    private void seatAction(Seat s, String action) {
        boolean inFinishedHand = !running && s.cards != null && (s.state.equals("cards") || s.state.equals("allin"));
        if (action.equals("show_cards") && inFinishedHand && !s.shown) {
            s.shown = true;
            all("pokerAction", bean("PokerPlayerActionDTO", "seatId", s.id, "action", action, "bet", 0L));
            all("pokerSeatList", seatList());
            game.push(s.user, service, "currentActions", bean("CurrentActionsDTO", "seatId", s.id,
                    "actions", afterHand(s), "delay", pauseMillis, "waitingTurn", new Object[0]));
        } else if (action.equals("skip_next_hand") && !s.out) {
            s.out = true;
            if (!running) {
                s.state = "notactive";
                all("pokerSeatList", seatList());
            }
        } else if (action.equals("return_to_game") && s.out) {
            s.out = false;
            if (s.cards == null || !running) {
                s.state = "new";
                all("pokerSeatList", seatList());
            }
            kick();
        }
    }

    private void put(Seat s, long amount) {
        amount = Math.max(0, Math.min(amount, s.balance));
        s.balance -= amount;
        s.chips += amount;
        s.contrib += amount;
        if (s.balance == 0) {
            s.state = "allin";
        }
    }

    private void act(Seat s, String action, long bet) {
        turnToken++;
        toAct = -1;
        long max = maxChips();
        long before = s.chips;
        long toCall = max - s.chips;
        switch (action) {
            case "sb":
                put(s, room.sb);
                break;
            case "bb":
                put(s, room.bb);
                break;
            case "fold":
                s.state = "fold";
                break;
            case "call":
                put(s, toCall);
                break;
            case "bet":
            case "raise":
                put(s, Math.max(bet, toCall + room.bb));
                break;
            case "all_in":
                put(s, s.balance);
                break;
            default:
                break;
        }
        if (s.state.equals("allin") && !action.equals("fold")) {
            action = "all_in";
        }
        if (!phase.equals("sb") && !phase.equals("bb")) {
            s.acted = true;
        }
        if (s.chips > max) {
            for (Seat o : seats) {
                if (o != null && o != s) {
                    o.acted = false;
                }
            }
        }
        all("pokerAction", bean("PokerPlayerActionDTO", "seatId", s.id, "action", action, "bet", s.chips - before));
        all("pokerSeatList", seatList());
        if (phase.equals("sb")) {
            phase = "bb";
            ask(seats[nextLive(s.id)]);
        } else if (phase.equals("bb")) {
            phase = "bet";
            for (Seat o : live()) {
                game.push(o.user, service, "playerCards", cards(o.cards));
            }
            nextTurn(s.id);
        } else if (live().size() < 2) {
            finish();
        } else {
            nextTurn(s.id);
        }
    }

    private void nextTurn(int from) {
        long max = maxChips();
        for (int i = 1; i <= seats.length; i++) {
            Seat s = seats[(from + i) % seats.length];
            if (s != null && s.state.equals("cards") && (!s.acted || s.chips < max)) {
                ask(s);
                return;
            }
        }
        endRound();
    }

    private void endRound() {
        for (Seat s : seats) {
            if (s != null) {
                pot += s.chips;
                s.chips = 0;
                s.acted = false;
            }
        }
        if (live().size() < 2 || round == 4) {
            finish();
            return;
        }
        round++;
        deck.remove(0);
        board.add(deck.remove(0));
        if (round == 2) {
            board.add(deck.remove(0));
            board.add(deck.remove(0));
        }
        all("pokerGameState", gameState());
        all("pokerSeatList", seatList());
        int canAct = 0;
        for (Seat s : live()) {
            canAct += s.state.equals("cards") ? 1 : 0;
        }
        if (canAct >= 2) {
            nextTurn(dealer);
        } else {
            game.later(800, this::endRound);
        }
    }

    /** Hold'em value of five cards: the category (index in HANDS) above the ranks that break ties. */
    static long value(int[] five) {
        int[] count = new int[13];
        boolean flush = true;
        for (int c : five) {
            count[c % 13]++;
            flush &= c / 13 == five[0] / 13;
        }
        long ranks = 0;
        int distinct = 0;
        int most = 0;
        for (int n = 4; n >= 1; n--) {
            for (int r = 12; r >= 0; r--) {
                if (count[r] == n) {
                    ranks = ranks << 4 | r;
                    distinct++;
                    most = Math.max(most, n);
                }
            }
        }
        boolean wheel = ranks == 0xC3210; // ace to five: the five is the top card
        boolean straight = distinct == 5 && ((ranks >> 16) - (ranks & 15) == 4 || wheel);
        ranks = wheel ? 3 : ranks;
        int category = straight && flush ? 8 : most == 4 ? 7 : most == 3 && distinct == 2 ? 6 : flush ? 5
                : straight ? 4 : most == 3 ? 3 : distinct == 3 ? 2 : distinct == 4 ? 1 : 0;
        return (long) category << 20 | ranks;
    }

    static String handName(int[] five) {
        long v = value(five);
        return v == (8L << 20 | 0xCBA98) ? "Royal flush" : HANDS[(int) (v >> 20)];
    }

    /** The best five of the seat's hole cards and the board. */
    private int[] best(Seat s) {
        List<Integer> all = new ArrayList<>(board);
        for (int c : s.cards) {
            all.add(c);
        }
        int[] best = null;
        for (int m = 0; m < 1 << all.size(); m++) {
            if (Integer.bitCount(m) == 5) {
                int[] five = new int[5];
                for (int i = 0, k = 0; i < all.size(); i++) {
                    if ((m >> i & 1) == 1) {
                        five[k++] = all.get(i);
                    }
                }
                best = best == null || value(five) > value(best) ? five : best;
            }
        }
        return best;
    }

    private void finish() {
        toAct = -1;
        turnToken++;
        for (Seat s : seats) {
            if (s != null) {
                pot += s.chips;
                s.chips = 0;
            }
        }
        List<Seat> live = live();
        if (live.isEmpty()) {
            running = false;
            phase = "";
            pot = 0;
            game.later(pauseMillis, this::startHand);
            return;
        }
        // At a showdown the best hold'em hands win and split the pot; else the one left wins it.
        int[][] hand = new int[seats.length][];
        List<Seat> winners = new ArrayList<>();
        long top = -1;
        for (Seat s : live) {
            hand[s.id] = live.size() > 1 ? best(s) : null;
            long v = hand[s.id] == null ? 0 : value(hand[s.id]);
            if (v > top) {
                winners.clear();
                top = v;
            }
            if (v == top) {
                winners.add(s);
            }
            if (hand[s.id] != null && !s.user.bot && (s.user.bestHand == null || v > value(s.user.bestHand))) {
                s.user.bestHand = hand[s.id];
            }
        }
        if (live.size() > 1) {
            for (Seat s : live) {
                s.shown = true;
            }
            all("pokerSeatList", seatList());
        }
        long covered = 0;
        for (Seat w : winners) {
            covered = Math.max(covered, w.contrib);
        }
        long won = pot;
        for (Seat s : seats) {
            if (s != null && s.contrib > covered) {
                s.balance += s.contrib - covered;
                won -= s.contrib - covered;
            }
        }
        Object[] result = new Object[winners.size()];
        for (int i = 0; i < result.length; i++) {
            Seat w = winners.get(i);
            long share = won / result.length + (i == 0 ? won % result.length : 0);
            w.balance += share;
            result[i] = bean("PokerWinnerDTO", "seatId", w.id, "chips", share, "cards", live.size() > 1 ? cards(w.cards) : "",
                    "wcards", live.size() > 1 ? cards(hand[w.id]) : "");
            if (!w.user.bot) {
                w.user.handsWon++;
                w.user.biggestPot = Math.max(w.user.biggestPot, share);
            }
        }
        all("handResult", result);
        pot = 0;
        running = false;
        phase = "";
        all("pokerSeatList", seatList());
        for (Seat s : seats) {
            if (s != null && !s.user.bot && s.balance > 0 && s.cards != null && (s.state.equals("cards") || s.state.equals("allin"))) {
                game.push(s.user, service, "currentActions", bean("CurrentActionsDTO", "seatId", s.id,
                        "actions", afterHand(s), "delay", pauseMillis, "waitingTurn", new Object[0]));
            }
        }
        for (Seat s : seats) {
            if (s != null && !s.user.bot) {
                Game.User u = s.user;
                u.gamesPlayed++;
                u.exp += 100;
                if (u.exp >= 1000L * u.level) {
                    u.exp -= 1000L * u.level;
                    u.level++;
                }
                game.pushUser(u);
            }
        }
        if (room.lobby == Game.SNG_LOBBY) {
            finishSng();
            return;
        }
        for (Seat s : seats) {
            if (s != null && !s.user.bot && s.balance <= 0) {
                Game.User u = s.user;
                standUp(u);
                game.push(u, "playroom", "leftGame", null);
            }
        }
        game.later(pauseMillis, this::startHand);
    }

    private void finishSng() {
        Seat human = null;
        Seat best = null;
        int withChips = 0;
        for (Seat s : seats) {
            if (s != null) {
                human = s.user.bot ? human : s;
                best = best == null || s.balance > best.balance ? s : best;
                withChips += s.balance > 0 ? 1 : 0;
            }
        }
        if (hands >= SNG_HANDS || withChips < 2 || (human != null && human.balance <= 0)) {
            closeTable();
            game.tables.remove(room.id);
            game.sngEnded(human == null ? null : human.user, best.user);
        } else {
            game.later(pauseMillis, this::startHand);
        }
    }
}
