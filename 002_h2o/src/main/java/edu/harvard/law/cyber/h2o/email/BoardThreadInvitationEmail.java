/*
 * Adds the board thread's title and ID to the invitation data. The accept, ask and reject
 * subclasses share these fields and differ only in the templates they name.
 */
package edu.harvard.law.cyber.h2o.email;

/**
 * Represents a board thread invitation notification.
 * <p/>
 */
public abstract class BoardThreadInvitationEmail extends InvitationEmail {
    private String boardThreadTitle;
    private Integer boardThreadId;

    public String getBoardThreadTitle() {
        return boardThreadTitle;
    }

    public void setBoardThreadTitle(String boardThreadTitle) {
        this.boardThreadTitle = boardThreadTitle;
    }

    public Integer getBoardThreadId() {
        return boardThreadId;
    }

    public void setBoardThreadId(Integer boardThreadId) {
        this.boardThreadId = boardThreadId;
    }
}
