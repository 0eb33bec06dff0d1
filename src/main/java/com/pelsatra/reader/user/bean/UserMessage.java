package com.pelsatra.reader.user.bean;

/**
 * A message to the user, as JsonEntityParser.parseUserMessage reads it.
 */
public class UserMessage {
    /**
     * Plain public fields with no defaults beyond Java's zero and null.
     */
    public int id;
    public String title;
    public int senderId;
    public int receiverId;
    public int msgId;
    public int type;
    public int status;
    public int addTime;
    public String content;
    public String url;
    public String path;
}
