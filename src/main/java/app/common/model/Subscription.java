/*
 * Topic subscription with QoS, retry count, a pending flag and a creation time stamped at
 * construction. Equality and hashing use the topic alone, so two instances with the same non-empty
 * topic are equal whatever their QoS or retries.
 */
package app.common.model;

import android.text.TextUtils;

public class Subscription {

    public String topic;
    public int qos;
    public long createdTime;
    public int retryCount;

    public boolean pending = false;

    public Subscription(String topic, int qos, int retryCount) {
        this.topic = topic;
        this.qos = qos;
        this.retryCount = retryCount;
        this.createdTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Subscription)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        Subscription subscription = (Subscription) obj;

        // Null or empty topics never compare equal, even to another instance with the same empty
        // topic; only the identity check above makes such an object equal to itself.
        return !TextUtils.isEmpty(subscription.topic) && !TextUtils.isEmpty(topic) && subscription.topic.equals(topic);
    }

    @Override
    public int hashCode() {
        return this.topic.hashCode();
    }


}
