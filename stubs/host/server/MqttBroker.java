// The MQTT broker the app's tracker channel connects to, for the start and the tests: moquette
// (served from Maven Central) on 127.0.0.1, no persistence, no telemetry. It admits only the
// logins that the check allows (the local API server's checkMqttLogin: the credentials it handed
// out with an MQTT token). Not a stand-in: moquette is the real broker.
package server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.function.BiPredicate;

public final class MqttBroker {
    private final Server server = new Server();
    private int port;

    /** Starts the broker on 127.0.0.1; port 0 takes a free port (see getPort()). */
    public static MqttBroker start(int port, BiPredicate<String, String> login) throws IOException {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("use_bugsnag", "false");
        MqttBroker broker = new MqttBroker();
        broker.port = port;
        IAuthorizatorPolicy anyTopic = new IAuthorizatorPolicy() {
            @Override
            public boolean canWrite(Topic topic, String user, String client) {
                return true;
            }

            @Override
            public boolean canRead(Topic topic, String user, String client) {
                return true;
            }
        };
        broker.server.startServer(new MemoryConfig(props), Collections.emptyList(), null,
                (clientId, username, password) -> password != null
                        && login.test(username, new String(password, StandardCharsets.UTF_8)),
                anyTopic);
        return broker;
    }

    public int getPort() {
        return port;
    }

    /** Publishes as the server side does (QoS 1, not retained). */
    public void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build(), "server");
    }

    public void stop() {
        server.stopServer();
    }
}
