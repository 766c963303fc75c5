/*
 * Bean that Firebase reads a live score panel into and writes it from, using the public
 * no-argument constructor and the get/set pairs; every value, scores included, is a String.
 * ScoresTest writes it under u17LiveScore, u17LiveScore2 and ISL2017LiveScore, and shows
 * liveEnable "true" showing a panel while "false" or "no" hides it.
 */
package com.obdemex.u17.livescore;

/**
 * One live score panel as stored in Firebase; liveEnable is "true" while the panel shows.
 */
public class LiveScore {

    String liveEnable;
    String team1;
    String team2;
    String score1;
    String score2;
    String liveComment;

    /**
     * Firebase calls this when it builds an instance from a snapshot, then fills the values
     * through the setters.
     */
    public LiveScore() {
    }

    public LiveScore(String liveEnable, String team1, String team2, String score1, String score2, String liveComment) {
        this.liveEnable = liveEnable;
        this.team1 = team1;
        this.team2 = team2;
        this.score1 = score1;
        this.score2 = score2;
        this.liveComment = liveComment;
    }

    public String getliveEnable() {
        return liveEnable;
    }

    public void setliveEnable(String liveEnable) {
        this.liveEnable = liveEnable;
    }

    public String getteam1() {
        return team1;
    }

    public void setteam1(String team1) {
        this.team1 = team1;
    }

    public String getteam2() {
        return team2;
    }

    public void setteam2(String team2) {
        this.team2 = team2;
    }

    public String getscore1() {
        return score1;
    }

    public void setscore1(String score1) {
        this.score1 = score1;
    }

    public String getscore2() {
        return score2;
    }

    public void setscore2(String score2) {
        this.score2 = score2;
    }

    public String getliveComment() {
        return liveComment;
    }

    public void setliveComment(String liveComment) {
        this.liveComment = liveComment;
    }
}
