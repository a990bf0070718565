/*
 * Copies communication beans into the client's game model. The instance methods map one bean or an
 * array of beans and store the result in the shared GameState. The static readFromTo overloads do
 * the field copying. Each overload copies the fields of its own bean type, then casts the bean to
 * another bean type so that type's overload copies the rest; a MsgUserBean passes through the
 * MsgRatingUserBean, MsgFriendPyramid and MsgPlayroomUser mappers in turn. The array readers
 * always store a new list, empty when the array is null or empty, so the state never gets null
 * from them.
 */
package com.brivonix.vega.android.game.model.reader;

import com.brivonix.vega.android.game.model.FriendActivity;
import com.brivonix.vega.android.game.model.FriendOnline;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.game.model.UserInfo;
import com.brivonix.vega.android.game.model.UserItem;
import com.brivonix.vega.android.game.model.UserQuest;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgFriendActivity;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgFriendPyramid;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgOnlineFriend;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayerInfoCard;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayroomUser;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgRatingUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgUserItem;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgUserQuest;

import java.util.ArrayList;
import java.util.List;

public class UserReader extends Reader {
    public UserReader(GameState state) {
        super(state);
    }

    /**
     * Updates the player's UserInfo in the state, creating and storing one first if none exists,
     * so this call and later calls write into the same object.
     */
    public void read(MsgUserBean bean) {
        User user = state.getUserInfo();
        if (user == null) {
            user = new UserInfo();
            state.setUserInfo((UserInfo) user);
        }

        readFromTo(bean, user);

        // The cache is looked up with the id just copied from the bean, so a cached entry for that
        // user gets the same fields; a user with no cache entry is left alone.
        UserInfo cachedInfo = getState().getCachedUserInfo().get(user.getUserId());
        if (cachedInfo != null) {
            readFromTo(bean, cachedInfo);
        }

        UserInfo playerInfo = getState().getUserInfo();
        if (playerInfo != null && playerInfo.getUserId() == user.getUserId()) {
            readFromTo(bean, playerInfo);
        }
    }

    /**
     * Builds a fresh User for every bean and replaces the whole friend list; a null or empty array
     * stores an empty list, not null.
     */
    public void readFriendList(MsgRatingUserBean[] beans) {
        List<User> list = new ArrayList<User>();
        if (beans != null && beans.length > 0) {
            for (MsgRatingUserBean bean : beans) {
                User user = new User();
                readFromTo(bean, user);
                list.add(user);
            }
        }
        state.setFriendList(list);
    }

    /**
     * Uses the same get-or-create step as read, then copies the info-card fields, including its
     * quest and item lists, into the player's UserInfo.
     */
    public void readUserInfo(MsgPlayerInfoCard bean) {
        UserInfo userInfo = state.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
            state.setUserInfo(userInfo);
        }
        readFromTo(bean, userInfo);
    }

    /**
     * Each bean goes through the MsgFriendActivity mapper, which adds the activity id and type
     * before the rating and base fields; the old list is replaced, never merged.
     */
    public void readFriendActivityList(MsgFriendActivity[] beans) {
        List<FriendActivity> list = new ArrayList<FriendActivity>();
        if (beans != null && beans.length > 0) {
            for (MsgFriendActivity bean : beans) {
                FriendActivity activity = new FriendActivity();
                readFromTo(bean, activity);
                list.add(activity);
            }
        }
        state.setFriendActivityList(list);
    }

    /**
     * Each FriendOnline gets its join flag and current playroom id before the shared id and
     * profile fields.
     */
    public void readOnlineFriendList(MsgOnlineFriend[] beans) {
        List<FriendOnline> list = new ArrayList<FriendOnline>();
        if (beans != null && beans.length > 0) {
            for (MsgOnlineFriend bean : beans) {
                FriendOnline user = new FriendOnline();
                readFromTo(bean, user);
                list.add(user);
            }
        }
        state.setOnlineFriendList(list);
    }

    /**
     * Base mapper shared by every bean type, the user id included.
     */
    public static void readFromTo(MsgPlayroomUser bean, User user) {
        user.setUserId(bean.getUserId());
        user.setAvatar(bean.getAvatar());
        user.setChips(bean.getChips());
        user.setLevel(bean.getLevel());
        user.setNick(bean.getNick());
        user.setVipDaysLeft(bean.getVipDaysLeft());
    }

    public static void readFromTo(MsgFriendPyramid bean, User user) {
        user.setUserId(bean.getUserId());
        // The cast picks the MsgPlayroomUser overload; without it Java would pick this same
        // overload again and recurse until the stack overflows.
        readFromTo((MsgPlayroomUser) bean, user);
    }

    public static void readFromTo(MsgOnlineFriend bean, FriendOnline user) {
        user.setFriendsCanJoin(bean.isFriendsCanJoin());
        user.setCurrentPlayroomId(bean.getCurrentPlayroomId());
        // The bean cast steers the call to the MsgFriendPyramid mapper, and the user cast only
        // widens the target to its User parameter, so the chain goes on to the id and base fields.
        readFromTo((MsgFriendPyramid) bean, (User) user);
    }

    public static void readFromTo(MsgRatingUserBean bean, User user) {
        user.setGift(bean.getGift());
        readFromTo((MsgFriendPyramid) bean, user);
    }

    public static void readFromTo(MsgUserBean bean, User user) {
        // Unlike the other chained mappers, this one delegates first and sets its own fields
        // after; the delegated call covers gift, id and the base profile fields.
        readFromTo((MsgRatingUserBean) bean, user);
        user.setExp(bean.getExp());
        user.setLevelExp(bean.getLevelExp());
        user.setGold(bean.getGold());
        user.setNotes(bean.getNotes());
        user.setFrod(bean.isFrod());
    }

    public static void readFromTo(MsgFriendActivity bean, FriendActivity info) {
        info.setActivityId(bean.getActivityId());
        info.setType(bean.getType());
        readFromTo((MsgRatingUserBean) bean, (User) info);
    }

    public static void readFromTo(MsgPlayerInfoCard bean, UserInfo info) {
        info.setGamesPlayed(bean.getGamesPlayed());
        info.setPlayerSince(bean.getPlayerSince());
        info.setBiggestPotWin(bean.getBiggestPotWin());
        info.setBestHandName(bean.getBestHandName());
        info.setBestHand(bean.getBestHand());
        info.setHandsWon(bean.getHandsWon());
        info.setSngWon(bean.getSngWon());
        info.setHighestChips(bean.getHighestChips());
        info.setFriendsCount(bean.getFriendsCount());

        // Quests and collection items are rebuilt on every call and replace the previous lists; a
        // null or empty array leaves an empty list.
        MsgUserQuest[] quests = bean.getQuests();
        List<UserQuest> questList = new ArrayList<UserQuest>();
        if (quests != null && quests.length > 0) {
            for (MsgUserQuest questBean : quests) {
                UserQuest quest = new UserQuest();
                readQuestFromTo(questBean, quest);
                questList.add(quest);
            }
        }
        info.setQuestList(questList);

        MsgUserItem[] items = bean.getCollections();
        List<UserItem> itemList = new ArrayList<UserItem>();
        if (items != null && items.length > 0) {
            for (MsgUserItem itemBean : items) {
                UserItem item = new UserItem();
                readItemFromTo(itemBean, item);
                itemList.add(item);
            }
        }
        info.setItemList(itemList);

        // The rating and base fields come last, through the MsgRatingUserBean mapper, so the card
        // also sets gift, id, avatar, chips, level, nick and VIP days.
        readFromTo((MsgRatingUserBean) bean, (User) info);
    }

    /**
     * Maps only the quest's id and type; nothing else on the quest bean is copied.
     */
    public static void readQuestFromTo(MsgUserQuest bean, UserQuest quest) {
        quest.setId(bean.getQuestId());
        quest.setType(bean.getQuestType());
    }

    public static void readItemFromTo(MsgUserItem bean, UserItem item) {
        item.setId(bean.getId());
        item.setCount(bean.getCount());
    }

}
