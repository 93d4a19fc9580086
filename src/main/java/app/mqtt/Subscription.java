/*
 * Pairs a topic filter with its QoS and the client handle it belongs to. TrackerClient builds
 * these from token data, and MqttManager passes them to the Connection.
 */
package app.mqtt;

public class Subscription {

    public String topic;
    public int qos;
    public String clientHandle;

    public Subscription(String topic, int qos, String clientHandle) {
        this.topic = topic;
        this.qos = qos;
        this.clientHandle = clientHandle;
    }

    public int getQos() {
        return qos;
    }

    public String getTopic() {
        return topic;
    }

    public void setClientHandle(String clientHandle) {
    }

    @Override
    public String toString() {
        return "Subscription{" +
                "topic='" + topic + '\'' +
                ", qos=" + qos +
                ", clientHandle='" + clientHandle + '\'' +
                '}';
    }
}
