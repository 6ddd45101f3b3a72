package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the comments of a post, or the replies to one comment. status 1 means the page is
 * filled.
 */
public class ModelPostComment implements Serializable {
    int status = 0;
    /**
     * Starts null; top-level comments and replies share this list type.
     */
    ArrayList<CommentData> com_data;

    public int getStatus() { return status; }

    public ArrayList<CommentData> getCom_data() { return com_data; }

    /**
     * com_pubid is the post the comment belongs to and com_id the comment itself; the two fetch its
     * replies.
     */
    public static class CommentData implements Serializable {
        /**
         * Paging the replies of a comment needs both com_id and com_pubid, so keep them together.
         */
        String com_id = "";
        String com_pubid = "";
        String comment_text = "";
        /**
         * Date text as sent; it is not parsed here.
         */
        String comment_date = "";
        String user_name = "";
        String user_pic = "";

        public String getCom_id() { return com_id; }

        public String getCom_pubid() { return com_pubid; }

        public String getComment_text() { return comment_text; }

        public String getComment_date() { return comment_date; }

        public String getUser_name() { return user_name; }

        public String getUser_pic() { return user_pic; }
    }
}
