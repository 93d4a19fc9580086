/*
 * Holds one received MQTT message together with its topic and a timestamp. The timestamp is taken
 * from the local clock when the object is constructed, not from the broker.
 */
package app.mqtt;

import java.util.Date;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class ReceivedMessage {

    public final Date timestamp;
    public final String topic;
    public final MqttMessage message;

    public ReceivedMessage(String topic, MqttMessage message) {
        this.topic = topic;
        this.message = message;
        this.timestamp = new Date();

    }

    public MqttMessage getMessage() {
        return message;

    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    public String toString() {
        return "ReceivedMessage{" +
                "topic='" + topic + '\'' +
                ", message=" + message +
                ", timestamp=" + timestamp + '}';
    }

}
