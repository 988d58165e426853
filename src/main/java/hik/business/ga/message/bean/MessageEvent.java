package hik.business.ga.message.bean;

/**
 * EventBus event of the message module. Type 0: the alarms changed (a new alarm was pushed or
 * reported), so the alarm lists reload.
 */
public class MessageEvent {

    private int type;

    public MessageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
