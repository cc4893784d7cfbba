// Starts the stand-ins for the six streaming services on free ports of 127.0.0.1, all taking one token,
// prints the -Dcci.url.* properties and client config lines that point the mod at them, then relays what
// is typed on standard input: "<service> <token|channel|topic> ..." (see HELP).
package me.mods.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;

public class Services {
    private static final String HELP = """
            streamlabs <token> <event JSON>          e.g. streamlabs TOKEN {"type":"follow","for":"twitch_account","message":[{"name":"bob","_id":"1"}]}
            streamelements <token> <event JSON>      e.g. streamelements TOKEN {"_id":"2","type":"tip","provider":"twitch","data":{"username":"bob","amount":5}}
            donationalerts <token> <donation JSON>   e.g. donationalerts TOKEN {"id":3,"username":"bob","amount":10,"currency":"RUB","message":"hi"}
            twitchchat <channel> <IRC line>          e.g. twitchchat streamer @display-name=Bob;id=5 :bob!bob@bob.tmi.twitch.tv PRIVMSG #streamer :hello
            twitchpubsub <topic> <message JSON>      e.g. twitchpubsub raid.1000 {"type":"raid_go_v2","raid":{"target_login":"bob"}}
            youtube <liveChatMessage JSON>           e.g. youtube {"id":"4","snippet":{"type":"textMessageEvent","displayMessage":"hi"},"authorDetails":{"displayName":"Bob"}}""";

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static void main(String[] args) throws Exception {
        // Every service takes this one token, as socket token, JWT, chat password, OAuth token and
        // API key alike, where the real services each issue their own credential.
        String token = args.length > 0 ? args[0] : "stand-in-token";
        SocketIoService streamlabs = new SocketIoService(SocketIoService.Kind.STREAMLABS, freePort());
        SocketIoService streamElements = new SocketIoService(SocketIoService.Kind.STREAMELEMENTS, freePort());
        SocketIoService donationAlerts = new SocketIoService(SocketIoService.Kind.DONATIONALERTS, freePort());
        for (SocketIoService service : List.of(streamlabs, streamElements, donationAlerts)) {
            service.tokens.add(token);
        }
        TwitchChatService chat = new TwitchChatService();
        chat.logins.put("streamer", token);
        TwitchPubSubService pubsub = new TwitchPubSubService();
        pubsub.tokens.put(token, new TwitchPubSubService.Account("1000", "streamer", List.of("bits:read", "channel:read:redemptions", "channel:read:subscriptions")));
        YoutubeService youtube = new YoutubeService(token);
        youtube.live("UCstandin", "standinvideo", "standinchat");

        System.out.println("-Dcci.url.streamlabs=" + streamlabs.url() + " -Dcci.url.streamelements=" + streamElements.url()
                + " -Dcci.url.donationalerts=" + donationAlerts.url() + " -Dcci.url.twitchchat=" + chat.url()
                + " -Dcci.url.twitchpubsub=" + pubsub.url() + " -Dcci.url.twitchtoken=" + pubsub.validateUrl()
                + " -Dcci.url.youtube=" + youtube.url());
        System.out.println("[socket] in contentcreatorintegration.toml: streamlabsTokens, streamElementsTokens, donationAlertsTokens, pubsubOauthTokens = [\""
                + token + "\"], twitchChats = [\"streamer:" + token + "\"], googleApiKey = \"" + token + "\", youtubeChannels = [\"UCstandin\"]");
        System.out.println(HELP);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split(" ", 3);
            try {
                int n = switch (parts[0]) {
                    case "streamlabs" -> streamlabs.relay(parts[1], "event", parts[2]);
                    case "streamelements" -> streamElements.relay(parts[1], "event", parts[2]);
                    case "donationalerts" -> donationAlerts.relay(parts[1], "donation", parts[2]);
                    case "twitchchat" -> chat.relay(parts[1], parts[2]);
                    case "twitchpubsub" -> pubsub.publish(parts[1], parts[2]);
                    case "youtube" -> {
                        youtube.relay(line.trim().substring(parts[0].length()).trim());
                        yield 1;
                    }
                    default -> throw new IllegalArgumentException(HELP);
                };
                System.out.println("relayed to " + n);
            } catch (RuntimeException | IOException e) {
                System.out.println(e.getMessage());
            }
        }
        for (SocketIoService service : List.of(streamlabs, streamElements, donationAlerts)) {
            service.stop();
        }
        chat.stop();
        pubsub.stop();
        youtube.stop();
    }
}
