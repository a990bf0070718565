/*
 * Adds a tournament place to the rating-user bean and orders players by that place.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class TournamentPlayerDTO extends MsgRatingUserBean implements Comparable<TournamentPlayerDTO> {
    public int place;

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    @Override
    public int compareTo(TournamentPlayerDTO tournamentPlayerDTO) {
        int diff = place - tournamentPlayerDTO.getPlace();
        if (diff == 0) {
            return 0;
        }
        // Reduces the difference to its sign, so places 3 and 7 give diff -4 and return -1, and a
        // sort puts lower places first.
        return diff / Math.abs(diff);
    }

    @Override
    public String toString() {
        return "TournamentPlayerDTO{" +
                "place=" + place +
                '}';
    }
}
