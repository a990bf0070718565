/*
 * Converts in-progress, registration, schedule and weekly tournament messages into tournament
 * model objects. Each object is added to the TournamentList singleton rather than to the GameState
 * held by the reader. Each method catches any exception raised while building or adding its object
 * and logs it instead of propagating, so a malformed message does not stop the caller.
 */
package com.brivonix.vega.android.game.model.reader;

import com.brivonix.vega.android.game.model.BTSInProgress;
import com.brivonix.vega.android.game.model.BTSRegistration;
import com.brivonix.vega.android.game.model.BTSSchedule;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.TournamentList;
import com.brivonix.vega.android.game.model.WeeklyTournament;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentInProgressInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentRegistrationInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentScheduleInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.TournamentDTO;

public class TournamentReader extends Reader {
    public TournamentReader(GameState state) {
        super(state);
    }

    public void readFromTo(MsgTournamentInProgressInfo info) {
        try {
            // Id, tournament type and lobby id are fixed through the constructor; the remaining
            // fields are set afterwards.
            BTSInProgress t = new BTSInProgress(info.getId(), info.getTournamentType(), info.getLobbyId());

            t.setPlayersAtTableCount(info.getPlayersAtTableCount());
            t.setPlayroomId(info.getPlayroomId());
            t.setSitsCount(info.getSitsCount());
            t.setTournamentBank(info.getTournamentBank());
            t.setViewer(info.isViewer());
            t.setViewersBank(info.getViewersBank());
            t.setViewersCount(info.getViewersCount());

            // The object is added only after all fields are set, so an exception partway through
            // adds no half-filled entry.
            TournamentList.getInstance().addT(t);
        } catch (Exception e) {
            l.e("Error reading MsgBTSInProgressInfo: ", e);
        }
    }

    public void readFromTo(MsgTournamentRegistrationInfo info) {
        try {
            BTSRegistration t = new BTSRegistration(info.getId(), info.getTournamentType(), info.getLobbyId());

            t.setAllUsersCount(info.getAllUsersCount());
            t.setMinStakeToParticipateInTournament(info.getMinStakeToParticipateInTournament());
            t.setMinViewerStake(info.getMinViewerStake());
            t.setStakeAllowsToParticipateInTournament(info.isStakeAllowsToParticipateInTournament());
            t.setTimeBeforeTournamentStartInSeconds(info.getTimeBeforeTournamentStartInSeconds());
            t.setUserStake(info.getUserStake());

            // As with the other types, the entry is added only once every field has been copied.
            TournamentList.getInstance().addT(t);
        } catch (Exception e) {
            l.e("Error reading MsgBTSRegistrationInfo: ", e);
        }
    }

    public void readFromTo(MsgTournamentScheduleInfo info) {
        try {
            BTSSchedule t = new BTSSchedule(info.getId(), info.getTournamentType(), info.getLobbyId());

            t.setAvatar(info.getAvatar());
            t.setTimeBeforeTournamentRegistrationInSeconds(info.getTimeBeforeTournamentRegistrationInSeconds());
            t.setTournamentBank(info.getTournamentBank());
            t.setViewersBank(info.getViewersBank());

            // A schedule entry carries its avatar and time until registration alongside the
            // tournament and viewer banks.
            TournamentList.getInstance().addT(t);
        } catch (Exception e) {
            l.e("Error reading MsgBTSScheduleInfo: ", e);
        }
    }

    /**
     * The id arrives as a string and is parsed as a double, then cast to long, which truncates.
     * For example, "42.0" and "42.9" both become 42. A null or non-numeric id throws and is
     * logged, and nothing is added. The type is fixed to "CHIPS", and the lobby id comes from the
     * caller.
     */
    public void readFromTo(TournamentDTO info, long lobbyId) {
        try {
            WeeklyTournament weekly;
            // Either branch yields an entry for the caller's lobby id, so a null DTO still adds
            // one to the list.
            if (info != null) {
                weekly = new WeeklyTournament((long) Double.parseDouble(info.getId()), "CHIPS", lobbyId);
                weekly.setBank(info.getBank());
                weekly.setBuyins(info.getBuyins());
                weekly.setChips(info.getChips());
                weekly.setCondition(info.getCondition());
                weekly.setDateFrom(info.getDateFrom());
                weekly.setDateTo(info.getDateTo());
                weekly.setPosition(info.getPosition());
                weekly.setPositionPercent(info.getPositionPercent());
                weekly.setReward(info.getReward());
                // The name is assigned directly to the field rather than through a setter.
                weekly.name = info.getName();
            } else {
                // placeholder entry when no weekly tournament data was received
                weekly = new WeeklyTournament(-1L, null, lobbyId);
            }

            TournamentList.getInstance().addT(weekly);
        } catch (Exception e) {
            l.e("Error reading TournamentDTO: ", e);
        }
    }
}
