/*
 * Part of the stand-in for the game's servers (see StandInServer): per-user state, lobbies and
 * playrooms, and the answer to every ServerCommand the client sends.
 */
package standin;

import static standin.StandInServer.BAD_REQUEST;
import static standin.StandInServer.EXCEPTION;
import static standin.StandInServer.SUCCESS;
import static standin.StandInServer.bean;

import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.game.model.GiftMap;

import flex.messaging.io.amf.ASObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Runs on the server's single scheduler thread only. */
final class Game {

    static final String RING = "poker.game.texas";
    static final String SNG = "poker.seatngo.texas";
    static final String WEEKLY = "poker.tournament.texas";
    static final int RING_LOBBY = 1;
    static final int SNG_LOBBY = 2;
    static final int WEEKLY_LOBBY = 3;
    static final int SNG_ROOM = 201;
    static final int WEEKLY_ROOM = 301;
    static final long HOUR = 3600000L;
    static final long SNG_BUY_IN = 1500;
    /** How long after a sit-and-go its next one opens for registration. */
    static final long SNG_SCHEDULE_MILLIS = 30000;
    static final int[] BONUS_AMOUNTS = {500, 1000, 1500, 2000, 10};
    static final int[] BONUS_TYPES = {1, 1, 1, 1, 2};

    static long startChips = Long.getLong("standin.startChips", 10000L);
    final long sngStartSeconds = Long.getLong("standin.sngStartSeconds", 15L); // read at each server start

    /** A player: a connected user or a stand-in opponent (bot, no connection). */
    static final class User {
        long id;
        String nick;
        String site = "16";
        boolean bot;
        StandInServer.Conn conn;
        String session;
        long chips = startChips;
        long gold;
        long exp;
        int level = 1;
        Integer gift;
        int lobbyId = RING_LOBBY;
        Table table;
        Table.Seat seat;
        int gamesPlayed;
        int handsWon;
        long biggestPot;
        long highestChips = startChips;
        int[] bestHand;
        String since = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        int bonusDay;
        long lastBonusDay = -1;
        long lastClick;
        long lastReset;
        long weeklyChips;
        long sngStake;
        long sngStartAt;
        long sngScheduleUntil;
        int sngRound;
        boolean sngViewer;
        long sngPick;
    }

    /** A playroom's fixed settings. */
    static final class Room {
        final int id, lobby, seats, limit;
        final String name;
        final long sb, bb, minMoney, maxMoney;

        Room(int id, int lobby, String name, int seats, int limit, long sb, long bb, long minMoney, long maxMoney) {
            this.id = id;
            this.lobby = lobby;
            this.name = name;
            this.seats = seats;
            this.limit = limit;
            this.sb = sb;
            this.bb = bb;
            this.minMoney = minMoney;
            this.maxMoney = maxMoney;
        }
    }

    final StandInServer server;
    final Map<String, User> byKey = new HashMap<>();
    final Map<String, User> bySession = new HashMap<>();
    final Map<Long, User> byId = new LinkedHashMap<>();
    final List<User> bots = new ArrayList<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, Table> tables = new HashMap<>();
    private long nextUserId = 1001;
    private int nextSession = 1;

    Game(StandInServer server) {
        this.server = server;
        String[] names = {"Alice", "Boris", "Carmen", "Dmitri", "Elena", "Felix", "Greta", "Hugo"};
        for (int i = 0; i < names.length; i++) {
            User b = new User();
            b.id = 2001 + i;
            b.nick = names[i];
            b.bot = true;
            b.level = 2 + i;
            b.chips = 20000 + 5000L * i;
            b.gamesPlayed = 40 + 7 * i;
            b.handsWon = 9 + i;
            b.highestChips = b.chips;
            b.since = "01.03.2024";
            b.weeklyChips = 12000 - 1000L * i;
            bots.add(b);
            byId.put(b.id, b);
        }
        room(new Room(101, RING_LOBBY, "Table 1", 6, 2, 2, 4, 80, 400));
        room(new Room(102, RING_LOBBY, "Table 2", 9, 2, 10, 20, 400, 2000));
        room(new Room(103, RING_LOBBY, "Heads-up", 2, 0, 5, 10, 100, 500));
        room(new Room(SNG_ROOM, SNG_LOBBY, "Sit & Go", 6, 2, 10, 20, SNG_BUY_IN, SNG_BUY_IN));
        room(new Room(WEEKLY_ROOM, WEEKLY_LOBBY, "Weekly", 6, 2, 25, 50, 0, 0));
    }

    private void room(Room r) {
        rooms.put(r.id, r);
    }

    Table table(int roomId) {
        return tables.computeIfAbsent(roomId, id -> new Table(this, rooms.get(id)));
    }

    void later(long millis, Runnable r) {
        if (!server.loop.isShutdown()) {
            server.loop.schedule(() -> {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }, millis, TimeUnit.MILLISECONDS);
        }
    }

    void closeAll() {
        for (User u : byId.values()) {
            if (u.conn != null) {
                u.conn.close();
            }
        }
    }

    void disconnected(StandInServer.Conn conn) {
        if (conn.user != null && conn.user.conn == conn) {
            conn.user.conn = null;
        }
    }

    void push(User u, String service, String function, Object data) {
        if (u.conn != null) {
            u.conn.push(service, function, data);
        }
    }

    void systemMessage(String title, String text) {
        for (User u : byId.values()) {
            push(u, "user", "systemMessage", bean("MsgSystemMessage", "title", title, "text", text));
        }
    }

    // ---------------------------------------------------------------- dispatch

    void handle(StandInServer.Conn c, boolean rpc, int id, String service, String function, Object data) {
        String name = service + "/" + function;
        User u = c.user;
        if (name.equals("system/createusersession")) {
            createSession(c, id, data);
            return;
        }
        if (name.equals("system/serverKey")) {
            serverKey(c, id, String.valueOf(data));
            return;
        }
        if (name.equals("system/ping")) {
            if (rpc) {
                c.reply(id, SUCCESS, null);
            }
            c.push("system", "pong", null);
            return;
        }
        if (u == null) {
            if (rpc) {
                c.reply(id, EXCEPTION, "error.no_session");
            }
            return;
        }
        Object answer = null;
        switch (name) {
            case "user/getCurrentUser":
                answer = userBean(u, "MsgUserBean");
                break;
            case "user/getFriendsRating": {
                List<Object> list = new ArrayList<>();
                list.add(userBean(u, "MsgRatingUserBean"));
                for (User f : friends(u)) {
                    list.add(userBean(f, "MsgRatingUserBean"));
                }
                answer = list.toArray();
                break;
            }
            case "user/userInfo": {
                User who = byId.get(num(data));
                if (who == null) {
                    c.reply(id, EXCEPTION, "error.user_not_found");
                    return;
                }
                answer = playerCard(who);
                break;
            }
            case "lobby/lobbyList":
                answer = new Object[]{lobby(RING_LOBBY), lobby(SNG_LOBBY), lobby(WEEKLY_LOBBY)};
                break;
            case "lobby/joinLobby": {
                int lobbyId = (int) num(data);
                u.lobbyId = lobbyId >= RING_LOBBY && lobbyId <= WEEKLY_LOBBY ? lobbyId : RING_LOBBY;
                c.reply(id, SUCCESS, u.lobbyId);
                c.push("lobby", "onlineUserCount", onlineCount());
                return;
            }
            case "lobby/playroomList":
                answer = playrooms((int) num(data));
                break;
            case "lobby/quickJoinGame":
                quickJoin(u, id, data == null ? -1 : (int) num(data));
                return;
            case "lobby/joinPlayroom": {
                int roomId = (int) num(data);
                if (!rooms.containsKey(roomId)) {
                    c.reply(id, EXCEPTION, "error.room_not_found");
                    return;
                }
                table(roomId).watch(u);
                c.reply(id, SUCCESS, (double) roomId);
                return;
            }
            case "lobby/findAndJoinGame":
                findAndJoin(u, id, (Map<?, ?>) data);
                return;
            case "lobby/getClickBonusInfo":
                answer = clickBonus(u);
                break;
            case "lobby/collectClickBonus":
                if (clickRemaining(u) == 0) {
                    u.chips += 500;
                    u.lastClick = System.currentTimeMillis();
                    c.push("user", "getCurrentUser", userBean(u, "MsgUserBean"));
                }
                answer = clickBonus(u);
                break;
            case "playroom/loaded":
                c.reply(id, SUCCESS, null);
                if (u.table != null) {
                    u.table.snapshot(u);
                    u.table.kick();
                }
                return;
            case "playroom/leftGame":
                c.reply(id, SUCCESS, null);
                if (u.table != null) {
                    u.table.standUp(u);
                }
                return;
            case "playroom/leave":
                c.reply(id, SUCCESS, null);
                leaveTable(u);
                return;
            case "playroom/joinGame":
                joinGame(u, id, (Map<?, ?>) data);
                return;
            case "PokerGame/pokerAction": {
                Map<?, ?> m = (Map<?, ?>) data;
                if (u.table != null) {
                    u.table.userAction(u, String.valueOf(m.get("action")), num(m.get("bet")));
                }
                return;
            }
            case "chatRoom/roomMessage":
                if (u.table != null && data != null) {
                    u.table.chat(u, data.toString());
                }
                return;
            case "user/requestDailyBonus":
                answer = dailyBonus(u);
                break;
            case "user/resetPlayMoney":
                answer = resetPlayMoney(u);
                break;
            case "SngPokerLobby/allTournamentsInfo":
            case "SngPokerLobby/tournamentInfo":
                pushSngInfo(u);
                return;
            case "SngPokerLobby/sNgBet":
                sngBet(u, num(((Object[]) data)[0]));
                return;
            case "TPokerLobby/tournamentInfo":
                answer = weeklyInfo(u);
                break;
            case "TPokerLobby/joinTournament":
                joinWeekly(u, id, String.valueOf(data));
                return;
            case "TPokerLobby/tournamentLeaders":
                answer = leaders(u);
                break;
            case "TPokerLobby/leaveTournamentPlayroom":
                c.reply(id, SUCCESS, null);
                leaveTable(u);
                c.push("playroom", "leave", null);
                return;
            case "SngPokerPlayroom/selectWinner": {
                Object[] args = (Object[]) data;
                long winner = num(args[0]);
                u.sngPick = winner;
                c.push("SngPokerPlayroom", "selectedWinner", winner);
                if (u.table != null) {
                    c.push("SngPokerPlayroom", "onViewerData", u.table.viewerData(winner));
                }
                return;
            }
            case "user/buyGift":
                buyGift(u, (Object[]) data);
                return;
            default:
                if (rpc) {
                    c.reply(id, BAD_REQUEST, "error.unknown_command;" + name);
                }
                return;
        }
        if (rpc) {
            c.reply(id, SUCCESS, answer);
        }
    }

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o == null || o.toString().isEmpty() || o.toString().equals("null")) {
            return -1;
        }
        return (long) Double.parseDouble(o.toString());
    }

    // ---------------------------------------------------------------- sessions

    private void createSession(StandInServer.Conn c, int id, Object data) {
        Map<?, ?> meta = data instanceof Map ? (Map<?, ?>) data : new HashMap<>();
        String site = String.valueOf(meta.get("site"));
        Object given = meta.get("userId");
        User u = given == null || given.toString().isEmpty() ? null : byKey.get(site + ":" + given);
        if (u == null) {
            u = newUser(site, given == null || given.toString().isEmpty() ? null : given.toString());
        }
        u.session = "s" + nextSession++;
        bySession.put(u.session, u);
        c.balancerPhase = true;
        c.reply(id, SUCCESS, u.session);
    }

    private User newUser(String site, String externalId) {
        User u = new User();
        u.id = nextUserId++;
        u.site = site;
        u.nick = (site.equals("14") ? "Fb" : site.equals("15") ? "Ok" : "Guest") + u.id;
        byId.put(u.id, u);
        byKey.put(site + ":" + (externalId != null ? externalId : String.valueOf(u.id)), u);
        return u;
    }

    private void serverKey(StandInServer.Conn c, int id, String session) {
        User u = bySession.get(session);
        if (u == null) {
            u = newUser("16", null);
            u.session = session;
            bySession.put(session, u);
        }
        boolean redirect = !"direct".equals(System.getProperty("standin.balancerMode", "redirect"));
        if (c.balancerPhase && redirect) {
            c.balancerPhase = false;
            c.reply(id, SUCCESS, session + ",1,127.0.0.1," + server.tcpPort);
            return;
        }
        c.balancerPhase = false;
        if (u.conn != null && u.conn != c) {
            u.conn.user = null;
        }
        c.user = u;
        u.conn = c;
        String prefix = u.site.equals("14") ? "fb" : u.site.equals("15") ? "ok" : "guest";
        String bundle = prefix + "-" + u.id + "_" + session + ",0,";
        if (u.seat != null) {
            Room r = u.table.room;
            bundle += "1," + r.lobby + "," + r.id + "," + lobbyGame(r.lobby) + "," + u.seat.id;
        } else {
            bundle += "0," + u.lobbyId;
        }
        c.reply(id, SUCCESS, bundle);
        pushSngInfo(u);
    }

    private int onlineCount() {
        int n = bots.size();
        for (User u : byId.values()) {
            if (!u.bot && u.conn != null) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- beans

    static String lobbyGame(int lobbyId) {
        return lobbyId == SNG_LOBBY ? SNG : lobbyId == WEEKLY_LOBBY ? WEEKLY : RING;
    }

    static ASObject lobby(int id) {
        String name = id == SNG_LOBBY ? "SitNGo" : id == WEEKLY_LOBBY ? "Weekly" : "Texas";
        return bean("MsgLobby", "id", id, "name", name, "game", lobbyGame(id));
    }

    /** MsgRatingUserBean and its subclasses share these fields. */
    static ASObject userBean(User u, String alias) {
        ASObject o = bean(alias, "userId", u.id, "nick", u.nick, "avatar", null, "chips", u.chips,
                "level", u.level, "vipDaysLeft", 0, "gift", u.gift);
        if (alias.equals("MsgUserBean") || alias.equals("MsgPlayerInfoCard")) {
            o.put("gold", u.gold);
            o.put("exp", u.exp);
            o.put("levelExp", 1000L * u.level);
            o.put("notes", null);
            o.put("frod", false);
        }
        return o;
    }

    /** A user's friends: the first four stand-in opponents are every user's friends. */
    List<User> friends(User u) {
        List<User> list = new ArrayList<>();
        for (User p : byId.values()) {
            if (p.bot != u.bot && bots.indexOf(p.bot ? p : u) < 4) {
                list.add(p);
            }
        }
        return list;
    }

    ASObject playerCard(User u) {
        ASObject o = userBean(u, "MsgPlayerInfoCard");
        o.put("gamesPlayed", u.gamesPlayed);
        o.put("handsWon", u.handsWon);
        o.put("playerSince", u.since);
        o.put("biggestPotWin", u.biggestPot);
        o.put("bestHandName", u.bestHand == null ? "" : Table.handName(u.bestHand));
        o.put("bestHand", u.bestHand);
        o.put("sngWon", 0);
        o.put("highestChips", u.highestChips);
        o.put("friendsCount", friends(u).size());
        o.put("quests", new Object[0]);
        o.put("collections", new Object[0]);
        return o;
    }

    ASObject playroom(Room r) {
        Table t = tables.get(r.id);
        int taken = t == null ? 0 : t.occupied();
        return bean("MsgPlayroom", "playroomId", (long) r.id, "name", r.name, "totalSeats", r.seats,
                "freeSeats", r.seats - taken, "maxUserCount", r.seats, "rake", "0", "sittingFriends", taken > 0,
                "minLevel", 0, "limitType", r.limit, "smallBlind", r.sb, "bigBlind", r.bb, "minStake", r.bb,
                "maxStake", 2 * r.bb, "minSeatMoney", r.minMoney, "maxSeatMoney", r.maxMoney, "buyIn", r.minMoney,
                "status", 0, "players", t == null ? new Object[0] : t.playroomUsers());
    }

    Object[] playrooms(int lobbyId) {
        List<Object> list = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (r.lobby == lobbyId) {
                list.add(playroom(r));
            }
        }
        return list.toArray();
    }

    static ASObject joinInfo(User u) {
        return bean("MsgJoinInfo", "lobbyId", u.table.room.lobby, "playroomId", u.table.room.id,
                "seatId", String.valueOf(u.seat.id));
    }

    void pushUser(User u) {
        push(u, "user", "getCurrentUser", userBean(u, "MsgUserBean"));
    }

    // ---------------------------------------------------------------- tables

    private void quickJoin(User u, int id, int roomId) {
        if (u.seat == null) {
            Room room = rooms.get(roomId);
            if (room == null || room.lobby != RING_LOBBY) {
                room = null;
                for (Room r : rooms.values()) {
                    if (r.lobby == RING_LOBBY && table(r.id).freeSeat(-1) >= 0 && u.chips >= r.minMoney) {
                        room = r;
                        break;
                    }
                }
            }
            if (room == null || u.chips <= 0 || !sitDown(u, room, -1, Math.min(u.chips, room.maxMoney))) {
                u.conn.reply(id, EXCEPTION, u.chips <= 0 ? "error.not_enough_money" : "error.room_no_free_seats");
                return;
            }
        }
        u.conn.push("lobby", "refreshPlayroom", playroom(u.table.room));
        u.conn.reply(id, SUCCESS, joinInfo(u));
    }

    private void findAndJoin(User u, int id, Map<?, ?> req) {
        long sb = num(req.get("minStake"));
        int players = (int) num(req.get("playerCount"));
        boolean limit = Boolean.TRUE.equals(req.get("limit"));
        boolean force = Boolean.TRUE.equals(req.get("forceJoin"));
        Room room = u.seat != null ? u.table.room : null;
        for (Room r : rooms.values()) {
            if (room == null && r.lobby == RING_LOBBY && r.seats == players && r.sb == sb && (r.limit == 0) == limit
                    && table(r.id).freeSeat(-1) >= 0) {
                room = r;
            }
        }
        for (Room r : rooms.values()) {
            if (room == null && force && r.lobby == RING_LOBBY && table(r.id).freeSeat(-1) >= 0) {
                room = r;
            }
        }
        if (room == null) {
            u.conn.reply(id, BAD_REQUEST, "error.room_no_free_seats");
            return;
        }
        long money = num(req.get("maxBuyIn"));
        if (u.seat == null && !sitDown(u, room, -1, Math.min(u.chips, money > 0 ? money : room.maxMoney))) {
            u.conn.reply(id, EXCEPTION, "error.not_enough_money");
            return;
        }
        u.lobbyId = room.lobby;
        u.conn.reply(id, SUCCESS, bean("MsgFindAndJoinGame", "lobby", lobby(room.lobby),
                "playroomList", playrooms(room.lobby), "joinInfo", joinInfo(u)));
    }

    private void joinGame(User u, int id, Map<?, ?> info) {
        Room room = rooms.get((int) num(info.get("playroomId")));
        if (room == null && u.table != null) {
            room = u.table.room;
        }
        if (room == null) {
            u.conn.reply(id, EXCEPTION, "error.room_not_found");
            return;
        }
        long money = room.lobby == WEEKLY_LOBBY ? u.weeklyChips : Math.min(u.chips, num(info.get("money")));
        if (u.seat == null && !sitDown(u, room, (int) num(info.get("seatId")), money)) {
            u.conn.reply(id, EXCEPTION, money <= 0 ? "error.not_enough_money" : "error.room_no_free_seats");
            return;
        }
        u.conn.push("lobby", "refreshPlayroom", playroom(room));
        u.conn.reply(id, SUCCESS, joinInfo(u));
        u.table.snapshot(u);
        u.table.kick();
    }

    /** Takes money off the account (ring games) and seats the user; false when that can't be done. */
    boolean sitDown(User u, Room room, int wantedSeat, long money) {
        if (money <= 0 || (room.lobby == RING_LOBBY && money < Math.min(room.minMoney, u.chips))) {
            return false;
        }
        if (u.table != null && u.table.room != room) {
            leaveTable(u);
        }
        Table t = table(room.id);
        int seat = t.freeSeat(wantedSeat);
        if (seat < 0) {
            return false;
        }
        if (room.lobby == RING_LOBBY) {
            u.chips -= money;
            pushUser(u);
        }
        t.seat(u, seat, money);
        return true;
    }

    /** Stands the user up and takes them off the table; what the seat held goes back. */
    void leaveTable(User u) {
        if (u.table != null) {
            u.table.leave(u);
        }
        pushUser(u);
    }

    /** Called by the table when a user's seat is given up with this balance. */
    void cashOut(User u, Room room, long balance) {
        if (room.lobby == RING_LOBBY) {
            u.chips += balance;
        } else if (room.lobby == WEEKLY_LOBBY) {
            u.weeklyChips = balance;
        }
        u.highestChips = Math.max(u.highestChips, u.chips);
    }

    // ---------------------------------------------------------------- bonuses

    private long clickRemaining(User u) {
        return Math.max(0, u.lastClick + HOUR - System.currentTimeMillis());
    }

    private ASObject clickBonus(User u) {
        long left = clickRemaining(u);
        return bean("MsgClickBonusBean", "bonusAfter", left, "timeLeft", left > 0 ? 0L : 30L);
    }

    private ASObject dailyBonus(User u) {
        long today = LocalDate.now().toEpochDay();
        if (u.lastBonusDay == today) {
            return null;
        }
        u.lastBonusDay = today;
        u.bonusDay = u.bonusDay % BONUS_AMOUNTS.length + 1;
        int amount = BONUS_AMOUNTS[u.bonusDay - 1];
        int currency = BONUS_TYPES[u.bonusDay - 1];
        if (currency == 1) {
            u.chips += amount;
        } else {
            u.gold += amount;
        }
        pushUser(u);
        return bean("MsgBonus", "bonusDay", u.bonusDay, "currency", currency, "dailyBonusAmount", amount,
                "pyramidBonusAmount", 0, "bonusHandsAmount", 0L, "friendBonus", 0, "tournamentCurrency", 1,
                "tournamentBonus", 0, "bonusMap", bean("MsgBonusMap", "bonusAmounts", BONUS_AMOUNTS, "bonusTypes", BONUS_TYPES));
    }

    private ASObject resetPlayMoney(User u) {
        long now = System.currentTimeMillis();
        long before = u.chips;
        long held = before + (u.seat != null && u.table.room.lobby == RING_LOBBY ? u.seat.balance : 0);
        int status;
        if (held >= 1000) {
            status = 1;
        } else if (u.lastReset + HOUR > now) {
            status = 2;
        } else {
            status = 0;
            u.chips = startChips;
            u.lastReset = now;
            pushUser(u);
        }
        return bean("MsgResetPlayMoney", "status", status, "userMoneyBeforeReset", before,
                "nextRefillAvailableIn", Math.max(0, u.lastReset + HOUR - now));
    }

    /** Price and currency from the client's own gift table, times the recipients. */
    private void buyGift(User u, Object[] args) {
        GiftMap.Gift gift = GiftMap.getGiftById((int) num(args[0]));
        Object[] to = args[1] instanceof Object[] ? (Object[]) args[1] : new Object[0];
        boolean gold = gift != null && gift.getCurrency() == GameCurrency.GOLD;
        long price = gift == null ? 0 : gift.getPrice() * to.length;
        if (gift == null || (gold ? u.gold : u.chips) < price) {
            push(u, "user", "systemMessage", bean("MsgSystemMessage", "title", "error_title",
                    "text", gift == null ? "error" : "error.not_enough_money"));
            return;
        }
        if (gold) {
            u.gold -= price;
        } else {
            u.chips -= price;
        }
        for (Object o : to) {
            User r = byId.get(num(o));
            if (r != null) {
                r.gift = gift.getId();
            }
        }
        pushUser(u);
        if (u.table != null) {
            u.table.pushUserList();
        }
    }

    // ---------------------------------------------------------------- tournaments

    private void pushSngInfo(User u) {
        long now = System.currentTimeMillis();
        long id = 11 + u.sngRound;
        if (u.table != null && u.table.room.id == SNG_ROOM && u.seat != null) {
            push(u, "SngPokerLobby", "tournamentInProgressInfo", bean("MsgTournamentInProgressInfo", "id", id,
                    "tournamentType", "CHIPS", "lobbyId", (long) SNG_LOBBY, "playroomId", (long) SNG_ROOM, "viewer", false,
                    "sitsCount", 6, "playersAtTableCount", u.table.occupied(), "viewersCount", 0,
                    "tournamentBank", 6 * SNG_BUY_IN, "viewersBank", 0L));
        } else if (u.sngViewer && tables.containsKey(SNG_ROOM)) {
            push(u, "SngPokerLobby", "tournamentInProgressInfo", bean("MsgTournamentInProgressInfo", "id", id,
                    "tournamentType", "CHIPS", "lobbyId", (long) SNG_LOBBY, "playroomId", (long) SNG_ROOM, "viewer", true,
                    "sitsCount", 6, "playersAtTableCount", tables.get(SNG_ROOM).occupied(), "viewersCount", 1,
                    "tournamentBank", 6 * SNG_BUY_IN, "viewersBank", u.sngStake));
        } else if (now < u.sngScheduleUntil) {
            push(u, "SngPokerLobby", "tournamentScheduleInfo", bean("MsgTournamentScheduleInfo", "id", id,
                    "tournamentType", "CHIPS", "lobbyId", (long) SNG_LOBBY,
                    "timeBeforeTournamentRegistrationInSeconds", (u.sngScheduleUntil - now) / 1000,
                    "avatar", "http://127.0.0.1:" + server.httpPort + "/avatars/sng.png",
                    "tournamentBank", 6 * SNG_BUY_IN, "viewersBank", 0L));
        } else {
            long left = u.sngStartAt > 0 ? Math.max(0, u.sngStartAt - now) / 1000 : sngStartSeconds;
            push(u, "SngPokerLobby", "tournamentRegistrationInfo", bean("MsgTournamentRegistrationInfo", "id", id,
                    "tournamentType", "CHIPS", "lobbyId", (long) SNG_LOBBY, "timeBeforeTournamentStartInSeconds", left,
                    "userStake", u.sngStake, "minStakeToParticipateInTournament", 100L,
                    "stakeAllowsToParticipateInTournament", u.sngStake >= 100, "minViewerStake", 50L,
                    "allUsersCount", 5 + (u.sngStake > 0 ? 1 : 0)));
        }
    }

    private void sngBet(User u, long bet) {
        if (bet > 0 && bet <= u.chips && System.currentTimeMillis() >= u.sngScheduleUntil) {
            u.chips -= bet;
            u.sngStake += bet;
            if (u.sngStartAt == 0) {
                u.sngStartAt = System.currentTimeMillis() + sngStartSeconds * 1000;
                later(sngStartSeconds * 1000, () -> startSng(u));
            }
        }
        pushSngInfo(u);
        pushUser(u);
    }

    private void startSng(User u) {
        if (u.seat != null) {
            later(5000, () -> startSng(u));
            return;
        }
        boolean viewer = u.sngStake < 100;
        u.sngStartAt = 0;
        Table old = tables.remove(SNG_ROOM);
        if (old != null) {
            old.closeTable();
        }
        Table t = table(SNG_ROOM);
        if (viewer) {
            // A stake below the participant minimum only lets the user watch (spectator hall).
            u.sngViewer = true;
            t.fillSeats();
            t.kick();
            pushSngInfo(u);
            return;
        }
        u.sngStake = 0;
        t.seat(u, t.freeSeat(-1), SNG_BUY_IN);
        push(u, "lobby", "refreshPlayroom", playroom(t.room));
        push(u, "lobby", "quickJoinGame", joinInfo(u));
        pushSngInfo(u);
    }

    /**
     * Called by the SNG table when it is decided. The winner takes the players' bank; a spectator
     * whose pick won takes the viewers' bank (the spectator's own stake, the only one here).
     */
    void sngEnded(User player, User winner) {
        for (User u : new ArrayList<>(byId.values())) {
            if (u != player && !u.sngViewer) {
                continue;
            }
            long prize = u == winner ? 6 * SNG_BUY_IN : u.sngViewer && u.sngPick == winner.id ? u.sngStake : 0;
            u.chips += prize;
            u.sngRound++;
            u.sngViewer = false;
            u.sngStake = u.sngPick = 0;
            u.sngScheduleUntil = System.currentTimeMillis() + SNG_SCHEDULE_MILLIS;
            push(u, "playroom", "leave", null);
            pushUser(u);
            pushSngInfo(u);
            // registration opens when the schedule runs out
            later(SNG_SCHEDULE_MILLIS, () -> pushSngInfo(u));
            // the result comes once the client has left the table, which holds system messages back
            later(2000, () -> push(u, "user", "systemMessage", bean("MsgSystemMessage", "title", "title.sng_ended",
                    "text", String.valueOf(prize))));
        }
    }

    private ASObject weeklyInfo(User u) {
        LocalDate today = LocalDate.now();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        long held = u.seat != null && u.table.room.id == WEEKLY_ROOM ? u.seat.balance : u.weeklyChips;
        int position = 0;
        if (held > 0) {
            position = 1;
            for (User b : bots) {
                if (b.weeklyChips > held) {
                    position++;
                }
            }
        }
        return bean("TournamentDTO", "id", "7", "dateFrom", today.minusDays(today.getDayOfWeek().getValue() - 1).format(f),
                "dateTo", today.plusDays(7 - today.getDayOfWeek().getValue()).format(f), "bank", 50000L,
                "buyins", new Object[]{
                        bean("BuyInOptionDTO", "name", "small", "money", 1000L, "chips", 10000L, "currency", 1),
                        bean("BuyInOptionDTO", "name", "gold", "money", 5L, "chips", 20000L, "currency", 2)},
                "reward", "weekly_reward", "condition", null, "position", position,
                "positionPercent", position == 0 ? 0 : position * 100 / (bots.size() + 1), "chips", held);
    }

    private void joinWeekly(User u, int id, String request) {
        String[] parts = request.split(";");
        boolean seated = u.seat != null && u.table.room.id == WEEKLY_ROOM;
        if (!seated && u.weeklyChips <= 0) {
            boolean gold = parts.length > 1 && parts[1].equals("gold");
            long price = gold ? 5 : 1000;
            if (parts.length < 2 || parts[1].equals("null") || (gold ? u.gold : u.chips) < price) {
                u.conn.reply(id, EXCEPTION, "error.not_enough_money");
                return;
            }
            if (gold) {
                u.gold -= price;
            } else {
                u.chips -= price;
            }
            u.weeklyChips = gold ? 20000 : 10000;
        }
        if (!seated && !sitDown(u, rooms.get(WEEKLY_ROOM), -1, u.weeklyChips)) {
            u.conn.reply(id, EXCEPTION, "error.room_no_free_seats");
            return;
        }
        u.lobbyId = WEEKLY_LOBBY;
        pushUser(u);
        u.conn.push("lobby", "refreshPlayroom", playroom(u.table.room));
        u.conn.reply(id, SUCCESS, joinInfo(u));
    }

    private Object[] leaders(User u) {
        List<User> all = new ArrayList<>(bots);
        long held = u.seat != null && u.table.room.id == WEEKLY_ROOM ? u.seat.balance : u.weeklyChips;
        if (held > 0) {
            all.add(u);
        }
        all.sort((a, b) -> Long.compare(b == u ? held : b.weeklyChips, a == u ? held : a.weeklyChips));
        Object[] list = new Object[all.size()];
        for (int i = 0; i < list.length; i++) {
            User p = all.get(i);
            ASObject o = userBean(p, "TournamentPlayerDTO");
            o.put("chips", p == u ? held : p.weeklyChips);
            o.put("place", i + 1);
            list[i] = o;
        }
        return list;
    }
}
