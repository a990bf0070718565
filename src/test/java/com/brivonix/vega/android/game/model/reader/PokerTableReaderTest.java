/*
 * Feeds each kind of DTO that PokerTableReader.read accepts into a fresh GameState and checks the
 * resulting PokerTable. Before each test the process-wide card mapping is swapped for three known
 * keys, and it is put back afterwards so later tests see the mapping that was there before. Card
 * strings are comma-separated keys that are trimmed and matched without regard to case. Seats,
 * players, the seat-to-user map and winners are each stored under their own ids.
 */
package com.brivonix.vega.android.game.model.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.game.CardSettings;
import com.brivonix.vega.android.game.PokerSeatState;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.PokerTable;
import com.brivonix.vega.android.game.model.PokerTableState;
import com.brivonix.vega.android.game.model.Seat;
import com.brivonix.vega.android.game.model.WinnerInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgRatingUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgSeat;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerGameStateDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerPotDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerSeatDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerWinnerDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Card keys come from the raw cards resource, so these run under Robolectric; the test fixes its
 * own key mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class PokerTableReaderTest {
    private GameState state;
    private PokerTableReader reader;
    /**
     * This holds the mapping that was in use before the test, so restore can put it back.
     */
    private Map<String, Card> shipped;

    @Before
    public void setUp() {
        // The current mapping is read before it is overwritten; reading it after setCardMapping
        // would save the test's own mapping instead.
        shipped = CardSettings.getInstance().getCardMapping();
        Map<String, Card> mapping = new HashMap<>();
        mapping.put("AS", Card.PA);
        mapping.put("KD", Card.BK);
        mapping.put("TC", Card.T10);
        // Only these three keys are known during the test, so any other key, such as XX, has no
        // card.
        CardSettings.getInstance().setCardMapping(mapping);
        state = new GameState();
        reader = new PokerTableReader(state);
    }

    @After
    public void restore() {
        // the card settings are the process's; the tests after this one deal with the shipped mapping
        CardSettings.getInstance().setCardMapping(shipped);
    }

    static PokerSeatDTO seat(int seatId, long chips, String state, String cards) {
        PokerSeatDTO bean = new PokerSeatDTO();
        bean.setSeatId(seatId);
        // Every seat built here has balance 1000, which the seat test expects.
        bean.setBalance(1000L);
        bean.setChips(chips);
        bean.setState(state);
        bean.setCards(cards);
        return bean;
    }

    @Test
    public void cardsStringIsCaseInsensitiveAndDropsUnknownKeys() {
        // Entries are trimmed and matched in either case, so " as" and "kd" both map to cards; XX
        // is dropped and the order is kept.
        assertEquals(Arrays.asList(Card.PA, Card.BK), PokerTableReader.parseCardsString(" as, XX ,kd"));
        assertTrue(PokerTableReader.parseCardsString(null).isEmpty());
        // Both null and blank input give an empty list, not null.
        assertTrue(PokerTableReader.parseCardsString("  ").isEmpty());
    }

    @Test
    public void gameStateBecomesTableStateWithCardsAndPots() {
        PokerGameStateDTO bean = new PokerGameStateDTO();
        bean.setComunityCards("AS,KD,TC");
        bean.setRoundNum(2);
        bean.setSmallBlind(5L);
        bean.setBigBlind(10L);
        bean.setMinStake(10L);
        bean.setMaxStake(20L);
        PokerPotDTO main = new PokerPotDTO();
        main.setId(0);
        main.setAmount(300L);
        PokerPotDTO side = new PokerPotDTO();
        side.setId(1);
        side.setAmount(50L);
        bean.setPots(new PokerPotDTO[]{main, side});

        reader.read(bean);

        PokerTable table = state.getPokerTable();
        PokerTableState tableState = table.getLastTableState();
        assertEquals(Arrays.asList(Card.PA, Card.BK, Card.T10), tableState.getCommunityCards());
        // No dealer seat is set in the bean, so it stays null.
        assertNull(tableState.getDealerSeatId());
        assertEquals(2, tableState.getRoundNum());
        // The pot with id 1 reports 1 as its seat id.
        assertEquals(1, tableState.getPots().get(1).getSeatId());
        // The table total is 300 + 50 = 350.
        assertEquals(350L, table.getPotAmount());
        // Both minStake and the big blind are 10 in this bean.
        assertEquals(10L, table.getBetAmount());
        assertEquals(10L, table.getBigBlindAmount());

        // the next state's pots are summed afresh
        main.setAmount(500L);
        // Reading the same bean again gives 500 + 50 = 550, not the previous 350 plus 550, so the
        // total is recomputed on each read.
        reader.read(bean);
        assertEquals(550L, table.getPotAmount());
    }

    @Test
    public void seatsAreKeyedBySeatIdAndRefreshTheRoundMaximum() {
        // The seats are given out of order, and one of them has null cards.
        reader.read(new PokerSeatDTO[]{seat(3, 40L, "allin", "as,kd"), seat(1, 120L, "notactive", null)});

        PokerTable table = state.getPokerTable();
        // The seat list is keyed by seat id, so get(3) returns the seat with id 3 rather than the
        // fourth entry.
        Seat seat3 = table.getSeatList().get(3);
        assertEquals(PokerSeatState.ALLIN, seat3.getState());
        assertEquals(Arrays.asList(Card.PA, Card.BK), seat3.getCards());
        assertEquals(1000L, seat3.getBalance());
        // Null cards become an empty list.
        assertTrue(table.getSeatList().get(1).getCards().isEmpty());
        // The sorted list puts seat 1 first even though it came second in the input.
        assertEquals(1, table.getSeatListAsSortedList().get(0).getSeatId());
        // The round maximum is the larger of the seats' chips: max(40, 120) = 120.
        assertEquals(120L, table.getMaxCurTradeRoundChips());
    }

    @Test
    public void playersAreKeyedByUserId() {
        MsgRatingUserBean bean = new MsgRatingUserBean();
        bean.setUserId(7L);
        bean.setNick("ann");
        bean.setGift(12);

        reader.read(new MsgRatingUserBean[]{bean});

        assertEquals("ann", state.getPokerTable().getPlayers().get(7L).getNick());
        // getGift gives a boxed Integer, so the expected value is boxed as well.
        assertEquals(Integer.valueOf(12), state.getPokerTable().getPlayers().get(7L).getGift());
    }

    @Test
    public void seatUserMappingIsStoredAndEmptyMappingClearsIt() {
        MsgSeat bean = new MsgSeat();
        bean.setSeatId(2);
        bean.setUserId(7L);

        reader.read(new MsgSeat[]{bean});
        // The map goes from seat id to user id, boxed as Long.
        assertEquals(Long.valueOf(7L), state.getPokerTable().getSeatPlayerMap().get(2));

        reader.read(new MsgSeat[0]);
        // An empty array sets the seat-to-user map to null, not to an empty map.
        assertNull(state.getPokerTable().getSeatPlayerMap());
    }

    @Test
    public void winnersCarryTheirCardsAndNoWinnersClearTheMap() {
        PokerWinnerDTO bean = new PokerWinnerDTO();
        bean.setSeatId(3);
        bean.setChips(350L);
        bean.setCards("as,kd");
        bean.setWcards("as");

        reader.read(new PokerWinnerDTO[]{bean});
        WinnerInfo winner = state.getPokerTable().getWinnerMap().get(3);
        assertEquals(350L, winner.getChips());
        assertEquals(Arrays.asList(Card.PA, Card.BK), winner.getCards());
        // Wcards is kept apart from the full hand, here only the ace.
        assertEquals(Arrays.asList(Card.PA), winner.getWinningCards());

        // The cast picks the winner overload among the read overloads; the null array leaves the
        // winner map empty rather than null, unlike the seat-to-user map above.
        reader.read((PokerWinnerDTO[]) null);
        assertTrue(state.getPokerTable().getWinnerMap().isEmpty());
    }
}
