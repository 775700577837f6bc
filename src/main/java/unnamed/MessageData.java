package unnamed;

/**
 * One message of the inbox or of the system messages, as the server lists it.
 */
public final class MessageData {
    public String msgId;
    // 1 = new (unread), 0 = read
    public int status;
    // sender's name, "系统" for system messages
    public String title;
    public String date;
    public String body;
    // empty for system messages
    public String senderId;
}
