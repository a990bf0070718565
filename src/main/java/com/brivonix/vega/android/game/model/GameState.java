/*
 * Holds the client-side game model: user info, lobby and playroom lists, the current lobby and
 * playroom ids, the poker table, friends, chat, bonuses, tournament data and a queue of system
 * messages. Lobbies are looked up through an id index that setLobbyList rebuilds, while playrooms
 * are found by a linear scan of their list. setJoinedToLobby reads the current lobby, so the lobby
 * list and lobby id must be set first. It then sets the game type, which drops the cached game
 * manager so that getGameManager builds one for the new type.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.GameManager;
import com.brivonix.vega.android.game.GameManagerFactory;
import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgBonus;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgClickBonusBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgResetPlayMoney;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgSystemMessage;
import com.brivonix.vega.android.infrastructure.communication.bean.TournamentPlayerDTO;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameState extends ModelObject {

    /**
     * Used only by getScreenIdByLobbyId to log lobby ids that have no tournament screen.
     */
    private Logger  logger3 = LoggerFactory.createLogger(GameState.class);

    /**
     * Created lazily by getGameManager and reset to null by setGameType, so it always matches the
     * game type in effect when it was built.
     */
    protected volatile GameManager gameManager;

    protected volatile UserInfo userInfo = new UserInfo();

    protected volatile List<Lobby> lobbyList = new ArrayList<Lobby>();

    protected volatile List<Playroom> playroomList = new ArrayList<Playroom>();

    protected volatile PokerTable pokerTable = new PokerTable();

    protected volatile boolean joinedToLobby = false;

    /**
     * -1 marks no lobby selected; getCurrentLobby then finds nothing unless some lobby really has
     * id -1.
     */
    protected volatile int lobbyId = -1;

    /**
     * -1 marks no room; isPlaying counts only values above zero as a room.
     */
    protected volatile int playRoomId = -1;

    protected volatile GameType gameType = GameType.RING_TEXAS;

    protected volatile int onlineUserCount = 0;

    protected volatile Calendar betForWinnerDate = null;

    protected volatile Map<Long, Integer> betCountByUser = null;

    protected volatile List<User> friendList;

    protected volatile List<FriendOnline> onlineFriendList;

    protected volatile List<FriendActivity> friendActivityList;

    /**
     * Handed out directly by getCachedUserInfo, so callers add and read entries in this same
     * concurrent map.
     */
    protected Map<Long, UserInfo> cachedUserInfo = new ConcurrentHashMap<Long, UserInfo>();

    protected LastChatMessages chatMessages = new LastChatMessages(15);

   private MsgBonus dailyBonus;
   
   private MsgResetPlayMoney resetPlaymoneyRes;

    // Map for mapping each tmntLobbyId to corresponding screenId
    private Map<Long,Integer> lobbyIdToScreenId = new HashMap<Long,Integer>();

    /**
     * List order defines the screen ids stored in lobbyIdToScreenId.
     */
    private List<Lobby> tmntLobbyList;

    // queue of pending system messages, consumed first-in first-out
    private LinkedList<MsgSystemMessage> systemMessageList;

    private List<TournamentPlayerDTO> sortedLeaderList;

    private MsgClickBonusBean clickBonusInfo;
    
    /**
     * Index for getLobby, rebuilt only by setLobbyList; lobbies added later to the list returned
     * by getLobbyList are not found here.
     */
    private Map<Integer, Lobby> lobbyById = new HashMap<Integer, Lobby>();
    
    public GameManager getGameManager() {
        if (gameManager == null) {
            // The factory receives this state, and the manager it returns is cached until the game
            // type changes.
            gameManager = GameManagerFactory.create(this);
        }
        return gameManager;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<Lobby> getLobbyList() {
        return lobbyList;
    }

    public void setLobbyList(List<Lobby> lobbyList) {
        // Cleared first so ids from the previous list stop resolving; a null list leaves the index
        // empty, and with duplicate ids the later lobby wins.
        lobbyById.clear();
        if (lobbyList != null) {
            for (Lobby lobby : lobbyList) {
                lobbyById.put(lobby.getId(), lobby);
            }
        }
        this.lobbyList = lobbyList;
    }

    public Lobby getLobby(int lobbyId) {
        return lobbyById.get(lobbyId);
    }

    public Lobby getCurrentLobby() {
        return getLobby(lobbyId);
    }
    
    public List<Playroom> getPlayroomList() {
        return playroomList;
    }

    public void setPlayroomList(List<Playroom> playroomList) {
        this.playroomList = playroomList;
    }

    /**
     * Returns the first room with a matching id, or null when none matches; the playroom list must
     * not be null.
     */
    public Playroom getPlayroom(int playroomId) {
        List<Playroom> list = getPlayroomList();
        Playroom result = null;
        for (Playroom room : list) {
            if (room.getId() == playroomId) {
                result = room;
                break;
            }
        }
        return result;
    }

    public Playroom getCurrentPlayroom() {
        return getPlayroom(playRoomId);
    }

    /**
     * Any room with the same id is dropped and the new one is appended, so the replaced room moves
     * to the end: ids [1,2,3] with room 2 replaced become [1,3,2]. A new list is built, so holders
     * of the old list keep an unchanged copy.
     */
    public void replacePlayroom(Playroom room) {
        List<Playroom> roomList = getPlayroomList();
        List<Playroom> newRoomList = new ArrayList<Playroom>();
        for (Playroom exRoom : roomList) {
            if (exRoom.getId() != room.getId()) {
                newRoomList.add(exRoom);
            }
        }
        newRoomList.add(room);
        setPlayroomList(newRoomList);
    }

    public PokerTable getPokerTable() {
        return pokerTable;
    }

    public void clearPokerTable() {
        pokerTable = new PokerTable();
    }

    public boolean isJoinedToLobby() {
        return joinedToLobby;
    }

    public void setJoinedToLobby(boolean joinedToLobby) {
        this.joinedToLobby = joinedToLobby;
        // The game type is refreshed on every join change; it is only set while joined.
        detectGameType();
    }

    /**
     * When the current lobby is missing, an error is logged and the previous game type and manager
     * are kept.
     */
    public void detectGameType() {
        if (joinedToLobby) {
            Lobby lobby = getCurrentLobby();
            if (lobby == null) {
                l.e("Can not setup game type, current lobby is NULL");
            } else {
                setGameType(lobby.getGame());
            }
        }
    }

    public int getLobbyId() {
        return lobbyId;
    }

    public void setLobbyId(int lobbyId) {
        this.lobbyId = lobbyId;
    }

    public int getPlayRoomId() {
        return playRoomId;
    }

    public void setPlayRoomId(int playRoomId) {
        this.playRoomId = playRoomId;
    }

    public boolean isPlaying() {
        // Both conditions are needed: joined with playRoomId -1 gives false, and a room id left
        // over after leaving the lobby also gives false.
        return isJoinedToLobby() && playRoomId > 0;
    }

    public GameType getGameType() {
        return gameType;
    }
    
    public void setGameType(GameType gameType) {
        this.gameType = gameType;
        // Clearing the cached manager makes the next getGameManager call create one for the new
        // type.
        this.gameManager = null;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }
    
    public List<User> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<User> friendList) {
        this.friendList = friendList;
    }

    public List<FriendActivity> getFriendActivityList() {
        return friendActivityList;
    }

    public void setFriendActivityList(List<FriendActivity> friendActivityList) {
        this.friendActivityList = friendActivityList;
    }
    
    public Map<Long, UserInfo> getCachedUserInfo() {
        return cachedUserInfo;
    }

    public List<FriendOnline> getOnlineFriendList() {
        return onlineFriendList;
    }

    public void setOnlineFriendList(List<FriendOnline> onlineFriendList) {
        this.onlineFriendList = onlineFriendList;
    }

    /**
     * The list is created on first use. An entry with the same user id is replaced in place,
     * otherwise the user is appended: with users [5,8], adding 8 replaces the second entry and
     * adding 3 gives [5,8,3].
     */
    public void addFriendOnline(FriendOnline user) {
        if (onlineFriendList == null) {
            onlineFriendList = new ArrayList<FriendOnline>();
        }
        List<FriendOnline> list = onlineFriendList;
        for (int index = list.size()-1; index >= 0; --index) {
            FriendOnline existing = list.get(index);
            if (existing.getUserId() == user.getUserId()) {
                list.set(index, user);
                return;
            }
        }
        list.add(user);
    }

    public LastChatMessages getChatMessages() {
        return chatMessages;
    }

    public void setDailyBonus(MsgBonus dailyBonus) {
        this.dailyBonus = dailyBonus;
    }

    public MsgBonus getDailyBonus() {
        return dailyBonus;
    }

    public void setResetPlaymoneyRes(MsgResetPlayMoney resetPlaymoneyRes) {
       this.resetPlaymoneyRes = resetPlaymoneyRes;
    }

    public MsgResetPlayMoney getResetPlaymoneyRes() {
       return resetPlaymoneyRes;
    }

    /**
     * The list must not be null. The map is not cleared, so ids from an earlier list keep their
     * old screen ids unless this list overwrites them.
     */
    public void setTmntLobbyList(List<Lobby> tmntLobbyList) {
       // fill instance of Map object dedicated for storing mapping
       // between pairs of (tmntLobbyId, screenId)
        for (int i = 0; i < tmntLobbyList.size(); ++i) {
            long lobbyId = tmntLobbyList.get(i).getId();
            // The screen id is the lobby's position in the list: lobbies with ids [7,9] map 7 to 0
            // and 9 to 1.
            lobbyIdToScreenId.put(lobbyId, i);
        }

        this.tmntLobbyList = tmntLobbyList;
    }

    public List<Lobby> getTmntLobbyList() {
        return this.tmntLobbyList;
    }

    /**
     * Returns 0 for ids with no entry, and the first tournament lobby also maps to 0, so the
     * result alone does not tell those two cases apart.
     */
    public int getScreenIdByLobbyId(long lobbyId) {
        int screenId = 0; // init value for non-tournament
        if (lobbyIdToScreenId != null) {
            Integer scrId = this.lobbyIdToScreenId.get(lobbyId);

            if (scrId == null) {
               logger3.d("getScreenIdByLobbyId(" + lobbyId +"): non-tournament!");
            }
            else {
               screenId = scrId.intValue();
            }
        }
        return screenId;
    }
    
    public Calendar getBetForWinnerDate() {
       return betForWinnerDate;
    }
    public void setBetForWinnerDate(Calendar betForWinnerDate) {
       this.betForWinnerDate = betForWinnerDate;
    }

    /**
     * Removes the head of the queue, so each message is returned once; returns null when the queue
     * is empty or was never created.
     */
    public MsgSystemMessage getFirstSystemMessage() {
        if (systemMessageList != null && systemMessageList.size() > 0) {
            return systemMessageList.removeFirst();
        }

        return null;
    }
    /**
     * Gives 0 before any message has been queued, without creating the list.
     */
    public int getSystemMsgListSize() {
        return (systemMessageList == null) ? 0 : systemMessageList.size();
    }

    public void addSystemMessage(MsgSystemMessage systemMessage) {
        if (systemMessageList==null) {
            // The queue is created on the first add; messages join at the tail, and
            // getFirstSystemMessage takes them from the head in arrival order.
            systemMessageList = new LinkedList<MsgSystemMessage>();
        }

        systemMessageList.add(systemMessage);
    }

    public Map<Long, Integer> getBetCountByUser() {
        return betCountByUser;
    }

    public void setBetCountByUser(Map<Long, Integer> betCountByUser) {
        this.betCountByUser = betCountByUser;
    }

    public List<TournamentPlayerDTO> getSortedLeaderList() {
        return sortedLeaderList;
    }

    public void setSortedLeaderList(List<TournamentPlayerDTO> sortedLeaderList) {
        this.sortedLeaderList = sortedLeaderList;
    }

    public MsgClickBonusBean getClickBonusInfo()
    {
        return clickBonusInfo;
    }

    public void setClickBonusInfo(MsgClickBonusBean clickBonusInfo)
    {
        this.clickBonusInfo = clickBonusInfo;
    }
}
