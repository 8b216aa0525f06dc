/*
 * Holds one session's notification counts and date strings as a mutable value object. The
 * constructor and updateSessionData assign all seven fields the same way. The getters only read
 * them back, with no validation or derived values.
 */
package com.dorravex.lett.data;

public class SessionData {

    private int sessionId;
    /**
     * Nothing here keeps the successful and unsuccessful counts summing to this total, so callers
     * must keep the three counts consistent.
     */
    private int amtOfNotifications;
    private int amtOfSuccessfulNotifications;
    private int amtOfUnsuccessfulNotifications;
    /**
     * The three dates are stored as given, unparsed and possibly null, so their format is whatever
     * the caller produced.
     */
    private String sessionStartDate;
    private String sessionEndDate;
    private String latestNotificationForSessionDate;

    public SessionData(    int sessionId,
                           int amtOfNotifications,
                           int amtOfSuccessfulNotifications,
                           int amtOfUnsuccessfulNotifications,
                           String sessionStartDate,
                           String sessionEndDate,
                           String latestNotificationForSessionDate){

        this.sessionId = sessionId;
        this.amtOfNotifications = amtOfNotifications;
        this.amtOfSuccessfulNotifications = amtOfSuccessfulNotifications;
        this.amtOfUnsuccessfulNotifications = amtOfUnsuccessfulNotifications;
        this.sessionStartDate = sessionStartDate;
        this.sessionEndDate = sessionEndDate;
        this.latestNotificationForSessionDate = latestNotificationForSessionDate;
    }

    /**
     * Overwrites every field, sessionId included, so there is no partial update. To change one
     * count, pass the current getter values for the other six arguments.
     */
    public void updateSessionData(int sessionId,
                      int amtOfNotifications,
                      int amtOfSuccessfulNotifications,
                      int amtOfUnsuccessfulNotifications,
                      String sessionStartDate,
                      String sessionEndDate,
                      String latestNotificationForSessionDate){

        this.sessionId = sessionId;
        this.amtOfNotifications = amtOfNotifications;
        this.amtOfSuccessfulNotifications = amtOfSuccessfulNotifications;
        this.amtOfUnsuccessfulNotifications = amtOfUnsuccessfulNotifications;
        this.sessionStartDate = sessionStartDate;
        this.sessionEndDate = sessionEndDate;
        this.latestNotificationForSessionDate = latestNotificationForSessionDate;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getAmtOfNotifications() {
        return amtOfNotifications;
    }

    public int getAmtOfSuccessfulNotifications() {
        return amtOfSuccessfulNotifications;
    }

    public int getAmtOfUnsuccessfulNotifications(){
        return amtOfUnsuccessfulNotifications;
    }

    public String getSessionStartDate(){
        return sessionStartDate;
    }

    public String getSessionEndDate(){
        return sessionEndDate;
    }

    public String getLatestNotificationForSessionDate(){
        return latestNotificationForSessionDate;
    }
}
