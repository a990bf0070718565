/*
 * Holds the client's view of one poker table: seats keyed by seat id, players keyed by user id,
 * and a seat-to-player map joining the two, plus the user's own seat, cards, bank and winners.
 * Pot, bet and blind amounts are read from the last table state, and the pot total is cached until
 * that state is replaced. Call and raise amounts depend on maxCurTradeRoundChips, which changes
 * only when refreshMaxCurTradeRoundChips runs, so seat chips must be updated before that call.
 * Fields are volatile and the default maps are concurrent maps.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.game.PokerSeatState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PokerTable extends ModelObject {
    /**
     * Orders seats by ascending seat id; comparing seats 5 and 2 yields 3, so seat 2 sorts first.
     */
    private static final Comparator<Seat> SEAT_LIST_COMPARATOR = new Comparator<Seat>() {
        @Override
        public int compare(Seat o1, Seat o2) {
            return o1.getSeatId() - o2.getSeatId();
        }
    };

    /**
     * -1 means the user holds no seat; isUserInGameAndNotActive requires a non-negative value.
     */
    protected volatile int seatId = -1;
    protected volatile boolean seatIn = false;
    protected volatile Map<Long, User> players = new ConcurrentHashMap<Long, User>();
    protected volatile Map<Integer, Seat> seatList = new ConcurrentHashMap<Integer, Seat>();

    /**
     * Built on the first call to getSeatListAsSortedList and returned as-is afterwards; only
     * setSeatList resets it to null.
     */
    protected volatile List<Seat> seatListAsSortedList = null;

    /**
     * Links a seat id to the user id of the player sitting there, joining seatList and players.
     */
    protected volatile Map<Integer, Long> seatPlayerMap = new ConcurrentHashMap<Integer, Long>();
    protected volatile CurrentActions currentActions;
    protected volatile PokerTableState lastTableState;
    protected volatile long bankAmount;
    protected volatile List<Card> userCardList;
    protected volatile Map<Integer, WinnerInfo> winnerMap = new ConcurrentHashMap<Integer, WinnerInfo>();

    /**
     * Largest chip count of any seat, as of the last refreshMaxCurTradeRoundChips call.
     */
    protected volatile long maxCurTradeRoundChips = 0;

    /**
     * -1 marks the pot total as not yet computed for the current table state.
     */
    protected volatile long cachedPotAmount = -1;

    public PokerTable() {
    }

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public boolean isSeatIn() {
        return seatIn;
    }

    public void setSeatIn(boolean seatIn) {
        this.seatIn = seatIn;
    }

    public Map<Long, User> getPlayers() {
        return players;
    }

    public void setPlayers(Map<Long, User> players) {
        this.players = players;
    }

    public Map<Integer, Seat> getSeatList() {
        return seatList;
    }

    /**
     * Copies the seat map's values, sorts them by seat id and caches the list, so repeated calls
     * return the same list object.
     */
    public List<Seat> getSeatListAsSortedList() {
        if (seatListAsSortedList == null) {
            List<Seat> list = new ArrayList<Seat>();
            for (Map.Entry<Integer, Seat> mEntry : seatList.entrySet()) {
                list.add(mEntry.getValue());
            }
            Collections.sort(list, SEAT_LIST_COMPARATOR);
            seatListAsSortedList = list;
        }
        return seatListAsSortedList;
    }

    public void setSeatList(Map<Integer, Seat> seatList) {
        this.seatList = seatList;
        this.seatListAsSortedList = null;
    }

    public Map<Integer, Long> getSeatPlayerMap() {
        return seatPlayerMap;
    }

    public void setSeatPlayerMap(Map<Integer, Long> seatPlayerMap) {
        this.seatPlayerMap = seatPlayerMap;
    }

    public CurrentActions getCurrentActions() {
        return currentActions;
    }

    public void setCurrentActions(CurrentActions currentActions) {
        this.currentActions = currentActions;
    }

    /**
     * Removes the seat and, when a player is mapped to it, that player and the mapping.
     */
    public void removePlayerAtSeat(int seatId) {
        seatList.remove(seatId);
        // The player id is read before the mapping is removed, since it is needed to remove the
        // player.
        Long playerId = seatPlayerMap.get(seatId);
        if (playerId != null) {
            players.remove(playerId);
            seatPlayerMap.remove(seatId);
        }
    }

    public PokerTableState getLastTableState() {
        return lastTableState;
    }

    public void setLastTableState(PokerTableState lastTableState) {
        this.lastTableState = lastTableState;
        // New state may carry different pot amounts, so the cached total is recomputed.
        this.cachedPotAmount = -1;
    }

    public long getMaxCurTradeRoundChips() {
        return maxCurTradeRoundChips;
    }

    /**
     * Starts from 0 and keeps the largest seat chip count; seats holding 20, 50 and 0 give 50, and
     * no seats give 0.
     */
    public void refreshMaxCurTradeRoundChips() {
        this.maxCurTradeRoundChips = 0;
        for (Map.Entry<Integer, Seat> mEntry : seatList.entrySet()) {
            Seat seat = mEntry.getValue();
            if (seat.getChips() > maxCurTradeRoundChips) {
                maxCurTradeRoundChips = seat.getChips();
            }
        }
    }

    public boolean isUserInGameAndNotActive() {
        boolean result = false;
        // True only when the user is seated in, has a non-negative seat id with a mapped player,
        // and that seat exists in state NOT_ACTIVE.
        if (seatIn && seatId >= 0 && seatPlayerMap.get(seatId) != null) {
            Seat userSeat = seatList.get(seatId);
            if ((userSeat != null) && (userSeat.getState() == PokerSeatState.NOT_ACTIVE)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Sum of all pot amounts of the last table state; cached until a new state is set or the pots are cleared
     */
    public long getPotAmount() {
        long amount = 0;

        if (lastTableState != null) {
            List<Pot> pots = lastTableState.getPots();
            // With no pots the total is 0 and the cache is reset, so the next nonempty pot list is
            // summed afresh.
            if (pots == null || pots.size() <= 0) {
                cachedPotAmount = -1;
            } else {
                // A cached total is returned until a new table state is set or the pots
                // are cleared. For pots of 100 and 250 the first call stores 350.
                if (cachedPotAmount >= 0) {
                    amount = cachedPotAmount;
                } else {
                    cachedPotAmount = 0;
                    for (Pot pot : pots) {
                        cachedPotAmount += pot.getAmount();
                    }
                    amount = cachedPotAmount;
                }
            }
        }

        return amount;
    }

    /**
     * Bet = min stake before round 3, otherwise the max stake
     */
    public long getBetAmount() {
        if (lastTableState == null) {
            return 0;
        }
        // Round 2 returns the minimum stake; round 3 and later return the maximum.
        if (lastTableState.getRoundNum() < 3) {
            return lastTableState.getMinStake();
        } else {
            return lastTableState.getMaxStake();
        }
    }

    /**
     * @return Value that user must pay to match the highest bet of the current trading round; 0 if user can check without bets
     */
    public long getCallAmount() {
        // With a round maximum of 200 and 50 chips on the user's seat this gives 150; it is 0 when
        // the user's seat holds the maximum.
        return maxCurTradeRoundChips - seatList.get(seatId).getChips();
    }

    /**
     * @return call amount plus bet amount
     */
    public long getRaiseAmount() {
        // For a call of 150 and a bet of 20 the raise is 170.
        return getCallAmount() + getBetAmount();
    }

    public long getSmallBlindAmount() {
        return lastTableState.getSmallBlind();
    }

    public long getBigBlindAmount() {
        return lastTableState.getBigBlind();
    }

    public boolean isUserSeat(int seatId) {
        return (seatId == this.seatId);
    }

    public List<Card> getUserCardList() {
        return userCardList;
    }

    public void setUserCardList(List<Card> userCardList) {
        this.userCardList = userCardList;
    }

    public Seat getUserSeat() {
        // Null when not seated in; otherwise the seat map entry for seatId, which may also be
        // null.
        return !seatIn ? null : seatList.get(seatId);
    }

    public Map<Integer, WinnerInfo> getWinnerMap() {
        return winnerMap;
    }

    public void setWinnerMap(Map<Integer, WinnerInfo> winnerMap) {
        this.winnerMap = winnerMap;
    }

    public long getBankAmount() {
        return bankAmount;
    }

    public void setBankAmount(long bankAmount) {
        this.bankAmount = bankAmount;
    }

    public void increaseBankAmount(long amount) {
        this.bankAmount += amount;
    }
}
