/*
 * Checks how UserReader maps user-related beans onto a GameState: the current user and its cached
 * card, the friend, activity and online-friend lists, and the quests and items of an info card.
 * Each test gets a fresh state and reader. The rated helper fills the fields shared by every
 * MsgRatingUserBean subtype, so each test sets only what it checks. Assertions read the state's
 * lists and UserInfo objects after the reader call.
 */
package com.brivonix.vega.android.game.model.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivonix.vega.android.game.model.FriendActivity;
import com.brivonix.vega.android.game.model.FriendOnline;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.game.model.UserInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgFriendActivity;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgOnlineFriend;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayerInfoCard;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgRatingUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgUserItem;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgUserQuest;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

public class UserReaderTest {
    private GameState state;
    private UserReader reader;

    @BeforeClass
    public static void consoleLogging() {
        // Runs once for the class: ConfigSettings is put outside the Android environment before
        // any reader runs.
        ConfigSettings.setAndroidEnvironment(false);
    }

    @Before
    public void setUp() {
        state = new GameState();
        reader = new UserReader(state);
    }

    /**
     * The helper is generic so the filled bean comes back as its own subtype and further setters
     * can follow. Chips, level and VIP days are fixed at 2000, 3 and 5, the avatar is built from
     * the user id, and gift may be null.
     */
    static <T extends MsgRatingUserBean> T rated(T bean, long userId, String nick, Integer gift) {
        bean.setUserId(userId);
        bean.setNick(nick);
        bean.setAvatar("http://127.0.0.1:18080/a/" + userId + ".png");
        bean.setChips(2000L);
        bean.setLevel(3);
        bean.setVipDaysLeft(5);
        bean.setGift(gift);
        return bean;
    }

    @Test
    public void userBeanFillsCurrentUserAndItsCachedCard() {
        // With no current user, reading the bean must create one.
        state.setUserInfo(null);
        UserInfo cached = new UserInfo();
        // The cached card under the same id 42 must also be updated: exp 250 is asserted on it,
        // not on the current user.
        state.getCachedUserInfo().put(42L, cached);
        MsgUserBean bean = rated(new MsgUserBean(), 42L, "me", 12);
        bean.setGold(30L);
        bean.setExp(250L);
        bean.setLevelExp(1000L);

        reader.read(bean);

        UserInfo me = state.getUserInfo();
        assertNotNull(me);
        assertEquals(42L, me.getUserId());
        assertEquals("me", me.getNick());
        // Gift is a boxed Integer, compared as 12.
        assertEquals(Integer.valueOf(12), me.getGift());
        assertEquals(5, me.getVipDaysLeft());
        assertEquals(30L, me.getGold());
        assertEquals(1000L, me.getLevelExp());
        assertEquals(250L, cached.getExp());
    }

    @Test
    public void friendListCarriesIdsAndNullGift() {
        // A friend whose gift is null keeps null rather than a default.
        reader.readFriendList(new MsgRatingUserBean[]{rated(new MsgRatingUserBean(), 7L, "ann", null)});

        List<User> friends = state.getFriendList();
        assertEquals(1, friends.size());
        assertEquals(7L, friends.get(0).getUserId());
        assertNull(friends.get(0).getGift());

        // A null array empties the friend list instead of leaving the previous friend in it.
        reader.readFriendList(null);
        assertTrue(state.getFriendList().isEmpty());
    }

    @Test
    public void friendActivityCarriesActivityAndFriendFields() {
        MsgFriendActivity bean = rated(new MsgFriendActivity(), 8L, "bob", 3);
        bean.setActivityId(55L);
        // The activity id and type sit next to the rated fields, and all of them must reach the
        // FriendActivity.
        bean.setType(2);

        reader.readFriendActivityList(new MsgFriendActivity[]{bean});

        FriendActivity activity = state.getFriendActivityList().get(0);
        assertEquals(55L, activity.getActivityId());
        assertEquals(2, activity.getType());
        assertEquals(8L, activity.getUserId());
        assertEquals("bob", activity.getNick());
        assertEquals(Integer.valueOf(3), activity.getGift());
    }

    @Test
    public void onlineFriendCarriesTableAndJoinFlag() {
        MsgOnlineFriend bean = new MsgOnlineFriend();
        bean.setUserId(9L);
        bean.setNick("cid");
        bean.setFriendsCanJoin(true);
        // The play-room id is asserted as a boxed Long, 101.
        bean.setCurrentPlayroomId(101L);

        reader.readOnlineFriendList(new MsgOnlineFriend[]{bean});

        FriendOnline friend = state.getOnlineFriendList().get(0);
        assertEquals(9L, friend.getUserId());
        assertEquals("cid", friend.getNick());
        assertTrue(friend.isFriendsCanJoin());
        assertEquals(Long.valueOf(101L), friend.getCurrentPlayroomId());
    }

    @Test
    public void playerInfoCardRebuildsQuestsAndItems() {
        // Same user 42 as in the other tests, with a null gift.
        MsgPlayerInfoCard card = rated(new MsgPlayerInfoCard(), 42L, "me", null);
        card.setGamesPlayed(17);
        card.setHandsWon(6);
        MsgUserQuest quest = new MsgUserQuest();
        quest.setQuestId(4);
        quest.setQuestType(1);
        card.setQuests(new MsgUserQuest[]{quest});
        MsgUserItem item = new MsgUserItem();
        item.setId(29);
        item.setCount(2);
        card.setCollections(new MsgUserItem[]{item});

        // The card fills the state's current UserInfo, with quests and items rebuilt from its
        // arrays.
        reader.readUserInfo(card);

        UserInfo info = state.getUserInfo();
        assertEquals(42L, info.getUserId());
        assertEquals(17, info.getGamesPlayed());
        assertEquals(6, info.getHandsWon());
        assertEquals(4, info.getQuestList().get(0).getId());
        assertEquals(1, info.getQuestList().get(0).getType());
        assertEquals(29, info.getItemList().get(0).getId());
        assertEquals(2, info.getItemList().get(0).getCount());

        card.setQuests(null);
        card.setCollections(null);
        // Reading again with null arrays empties both lists on the UserInfo already held in info,
        // so the reader updates that object in place.
        reader.readUserInfo(card);
        assertTrue(info.getQuestList().isEmpty());
        assertTrue(info.getItemList().isEmpty());
    }
}
