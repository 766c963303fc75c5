/*
 * Bean that Firebase maps a match record to and from, using the no-argument constructor and the
 * get/set pairs; the record's key, such as match20, gives the match number. ScoresTest shows
 * matchComment "upcoming" renaming the fixture's teams in the Matches table, with the scores left
 * empty, while any other comment stores the result as a row of Score or ISLScore; "FT" is listed
 * as Final Score.
 */
package com.obdemex.u17.livescore;

/**
 * One match record as stored in Firebase; matchComment "upcoming" marks a match not yet played.
 */
public class MatchItem {

    String matchteam1;
    String matchteam2;
    String matchscore1;
    String matchscore2;
    String matchComment;

    public MatchItem() {
    }

    public MatchItem(String matchteam1, String matchteam2, String matchscore1, String matchscore2, String matchComment) {
        this.matchteam1 = matchteam1;
        this.matchteam2 = matchteam2;
        this.matchscore1 = matchscore1;
        this.matchscore2 = matchscore2;
        this.matchComment = matchComment;
    }

    public String getmatchteam1() {
        return matchteam1;
    }

    public void setmatchteam1(String matchteam1) {
        this.matchteam1 = matchteam1;
    }

    public String getmatchteam2() {
        return matchteam2;
    }

    public void setmatchteam2(String matchteam2) {
        this.matchteam2 = matchteam2;
    }

    public String getmatchscore1() {
        return matchscore1;
    }

    public void setmatchscore1(String matchscore1) {
        this.matchscore1 = matchscore1;
    }

    public String getmatchscore2() {
        return matchscore2;
    }

    public void setmatchscore2(String matchscore2) {
        this.matchscore2 = matchscore2;
    }

    public String getmatchComment() {
        return matchComment;
    }

    public void setmatchComment(String matchComment) {
        this.matchComment = matchComment;
    }
}
