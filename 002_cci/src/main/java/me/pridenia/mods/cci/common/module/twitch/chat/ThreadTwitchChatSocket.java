/*
 * Connects a websocket to Twitch chat's IRC interface, joins one channel and turns the chat lines
 * it receives into "chat" events for the mod's event handler. run loads the "chat" configuration
 * if needed and opens the connection. onOpen logs in with the token, either anonymously or with an
 * oauth token, and requests tags and commands. onMessage splits each frame into lines and parses
 * each line's tags, sender, command and channel into an argument map. It hands the resulting
 * GenericEvent to the game's executor and answers server PINGs.
 */
package me.pridenia.mods.cci.common.module.twitch.chat;

import com.google.common.base.Splitter;
import com.mojang.util.UUIDTypeAdapter;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.thread.ThreadWebSocket;
import me.pridenia.shadow.org.java_websocket.handshake.ServerHandshake;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ThreadTwitchChatSocket extends ThreadWebSocket
{
    /**
     * socketToken is a channel name, optionally followed by ":" and an oauth token; id is the
     * socket id that is copied into each event's args.
     */
    public ThreadTwitchChatSocket(Logger logger, String socketToken, int id)
    {
        super(logger, socketToken, id);
    }

    @Override
    public void run()
    {
        try
        {
            // Loads the chat event configuration only when it is not cached yet, so later sockets
            // reuse the stored entry.
            if(!EventConfiguration.eventConfigurations.containsKey("chat"))
            {
                EventConfiguration.readConfigurationFile("chat");
            }

            this.getLogger().info(LogType.SOCKET_STATUS, "Connecting to " + this.getSocketType() + " - " + this.getSocketId());

            this.connectSocket();
        }
        catch(Exception e)
        {
            EventHandler.triggerToast(Component.m_237113_(this.getSocketType() + " - " + this.getSocketId()), Component.m_237115_("cci.toast.failed"));

            e.printStackTrace();
        }
    }

    @Override
    public String getSocketType()
    {
        return "TwitchChat";
    }

    @Override
    public String getSocketUrl()
    {
        // The system property cci.url.twitchchat overrides the default address, for example to
        // point at a test server.
        return System.getProperty("cci.url.twitchchat", "wss://irc-ws.chat.twitch.tv");
    }

    @Override
    public WebSocket createWebSocket() throws URISyntaxException
    {
        return new WebSocket(this, new URI(getSocketUrl()), getLogger(), getSocketType(), getSocketId())
        {
            // limit(3) splits at the first two " :" only, so a chat text that itself contains " :"
            // stays whole in the last part.
            private final Splitter COLON_SPLITTER = Splitter.on(" :").limit(3);
            private final Splitter SEMI_COLON_SPLITTER = Splitter.on(";").omitEmptyStrings();
            private final Splitter EQUAL_SPLITTER = Splitter.on("=");
            private final Splitter COMMA_SPLITTER = Splitter.on(",");
            private final Splitter FW_SLASH_SPLITTER = Splitter.on("/");
            // One frame can carry several IRC lines separated by newlines; empty pieces from
            // trailing line ends are dropped.
            private final Splitter NEW_LINE_SPLITTER = Splitter.on("\n").omitEmptyStrings();
            private final Splitter SPACE_SPLITTER = Splitter.on(" ");

            @Override
            public void onOpen(ServerHandshake handshakedata)
            {
                super.onOpen(handshakedata);

                // Token is either "channel" (anonymous login) or "channel:oauth"
                String chanName = ThreadTwitchChatSocket.this.getSocketToken();
                // For example, "somechan:xyz" sends PASS oauth:xyz and NICK somechan, then joins
                // #somechan; the channel part is the nick as given but is lower-cased for JOIN.
                if(chanName.contains(":"))
                {
                    String oauth = chanName.substring(chanName.indexOf(":") + 1);
                    chanName = chanName.substring(0, chanName.indexOf(":"));
                    send("PASS oauth:" + oauth);
                    send("NICK " + chanName);
                    send("CAP REQ :twitch.tv/tags twitch.tv/commands");
                    send("JOIN #" + chanName.toLowerCase());
                }
                else
                {
                    // An anonymous login sends no PASS and uses "justinfan" followed by five
                    // digits, the first from 1 to 9, e.g. justinfan40213.
                    send("NICK justinfan" + (EventHandler.RAND.nextInt(9) + 1) + Integer.toString(EventHandler.RAND.nextInt(10)) + Integer.toString(EventHandler.RAND.nextInt(10)) + Integer.toString(EventHandler.RAND.nextInt(10)) + Integer.toString(EventHandler.RAND.nextInt(10)));
                    send("CAP REQ :twitch.tv/tags twitch.tv/commands");
                    send("JOIN #" + chanName.toLowerCase());
                }
            }

            @Override
            public void onMessage(String message)
            {

                // Each line is handled on its own, and the PING check at the end runs for every
                // line whatever the parse produced.
                List<String> lines = NEW_LINE_SPLITTER.splitToList(message);
                for(String line : lines)
                {
                    this.getLogger().info(LogType.SOCKET_EVENT, "Event TC: " + line);

                    // A line without a tag section gets an empty one, so the prefix and command
                    // are always part 1 and the text part 2.
                    List<String> messages = this.COLON_SPLITTER.splitToList(line.startsWith("@") ? line : " " + line);

                    if(messages.size() >= 2)
                    {
                        // metadata is the raw tag section starting with "@", or empty when the
                        // line had no tags.
                        String metadata = messages.get(0);
                        String command = messages.get(1);
                        String msg = messages.size() == 3 ? messages.get(2).trim() : "";

                        // Only lines whose command part names a #channel become events; all others
                        // are ignored here.
                        if(command.contains("#"))
                        {
                            String name = null;
                            String commandActual = null;
                            String channel = null;

                            List<String> cmdBits = this.SPACE_SPLITTER.splitToList(command);
                            for(int i = 0; i < cmdBits.size(); i++)
                            {
                                String cmd = cmdBits.get(i);
                                if(cmd.startsWith("#"))
                                {
                                    if(i > 0)
                                    {
                                        commandActual = cmdBits.get(i - 1).trim();
                                    }
                                    channel = cmd.substring(1).trim();
                                }
                                else if(cmd.contains("!") && cmd.contains("@"))
                                {
                                    name = cmd.substring(0, cmd.indexOf("!")).trim();
                                }
                            }

                            // Lines with no nick!user@host prefix, such as ":tmi.twitch.tv
                            // USERNOTICE #chan", are attributed to "Server".
                            if(name == null)
                            {
                                name = "Server";
                            }
                            if(commandActual != null)
                            {
                                String id = null;

                                // The default event type is the lower-cased command, e.g.
                                // "usernotice" or "clearchat"; PRIVMSG and HOSTTARGET replace it
                                // below.
                                String type = commandActual.toLowerCase();

                                HashMap<String, Object> args = new HashMap<>();
                                args.put("platform", "twitch");
                                args.put("cci-type-configId", this.getSocketId());
                                args.put("name", name);
                                args.put("source", channel);

                                // Tags are put after the fixed entries and overwrite any fixed
                                // entry with the same key; "message" is set last in every case.
                                if(!metadata.isEmpty())
                                {
                                    // Drops the leading "@" before splitting the "key=value" pairs
                                    // on ";".
                                    metadata = metadata.substring(1).trim();

                                    List<String> kvs = this.SEMI_COLON_SPLITTER.splitToList(metadata);
                                    for(String tag : kvs)
                                    {
                                        List<String> kv = this.EQUAL_SPLITTER.splitToList(tag);
                                        // Pairs with no "=" or with more than one are skipped; an
                                        // empty value such as "emotes=" still has two parts and is
                                        // stored as "".
                                        if(kv.size() == 2)
                                        {
                                            String key = kv.get(0);
                                            String value = kv.get(1);
                                            if(key.equalsIgnoreCase("id"))
                                            {
                                                // The id tag becomes the event id and is not copied
                                                // into args.
                                                id = value;
                                            }
                                            else if(key.equalsIgnoreCase("badges"))
                                            {
                                                // For example, "badges=subscriber/12,premium/1" adds
                                                // "badges-subscriber" = "12" and "badges-premium" =
                                                // "1"; badge-info is split the same way under the
                                                // prefix "badge-info-".
                                                List<String> badges = this.COMMA_SPLITTER.splitToList(value);
                                                for(String badge : badges)
                                                {
                                                    List<String> badgeInfos = this.FW_SLASH_SPLITTER.splitToList(badge);
                                                    if(badgeInfos.size() == 2)
                                                    {
                                                        args.put("badges-" + badgeInfos.get(0), badgeInfos.get(1));
                                                    }
                                                }
                                            }
                                            else if(key.equalsIgnoreCase("badge-info"))
                                            {
                                                List<String> badges = this.COMMA_SPLITTER.splitToList(value);
                                                for(String badge : badges)
                                                {
                                                    List<String> badgeInfos = this.FW_SLASH_SPLITTER.splitToList(badge);
                                                    if(badgeInfos.size() == 2)
                                                    {
                                                        args.put("badge-info-" + badgeInfos.get(0), badgeInfos.get(1));
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                args.put(key, value);
                                            }
                                        }
                                    }
                                }

                                switch(commandActual)
                                {
                                    case "PRIVMSG":
                                    {
                                        // A text starting with "ACTION" and followed by at least
                                        // one more character becomes type "action" with its first
                                        // seven characters removed, e.g. "ACTION waves" gives
                                        // "waves".
                                        if(msg.length() > 6 && msg.substring(0, 6).equals("ACTION"))
                                        {
                                            type = "action";
                                            msg = msg.substring(7);
                                        }
                                        else
                                        {
                                            type = "message";
                                        }
                                        break;
                                    }
                                    case "USERNOTICE":
                                    {
                                        if(args.containsKey("system-msg"))
                                        {
                                            // IRC tag values encode spaces as "\s"; only these two
                                            // tags are decoded to readable text, and other tags
                                            // keep the escaped form.
                                            args.put("system-msg", args.get("system-msg").toString().replace("\\s", " "));
                                        }
                                        if(args.containsKey("msg-param-sub-plan-name"))
                                        {
                                            args.put("msg-param-sub-plan-name", args.get("msg-param-sub-plan-name").toString().replace("\\s", " "));
                                        }
                                        break;
                                    }
                                    case "HOSTTARGET":
                                    {
                                        // HOSTTARGET text is "<target> <viewers>": "somechan 12"
                                        // gives type "host", channel "somechan" and viewers 12,
                                        // while "- 0" gives "unhost"; a missing, "-" or
                                        // non-numeric count leaves viewers at 0.
                                        List<String> strings = this.SPACE_SPLITTER.splitToList(msg);
                                        if(!strings.isEmpty())
                                        {
                                            Integer viewers = 0;

                                            if(strings.get(0).equals("-"))
                                            {
                                                type = "unhost";
                                            }
                                            else
                                            {
                                                type = "host";

                                                args.put("channel", strings.get(0).trim());
                                            }

                                            if(strings.size() >= 2 && !strings.get(1).equals("-"))
                                            {
                                                try
                                                {
                                                    viewers = Integer.parseInt(strings.get(1));
                                                }
                                                catch(NumberFormatException ignored) {}
                                            }
                                            args.put("viewers", viewers);
                                        }
                                        break;
                                    }
                                }

                                args.put("message", msg);

                                // Without an id tag, a random UUID string still gives every event
                                // an id.
                                if(id == null)
                                {
                                    id = UUIDTypeAdapter.fromUUID(UUID.randomUUID());
                                }

                                // As for the other sources: "user" from the sender's name, the globals.
                                EventHandler.sortArgs(args);

                                // Events are built under the configuration "chat" and the source
                                // "twitch", with the type chosen above.
                                GenericEvent event = new GenericEvent("chat", "twitch", type, id, args);

                                // The socket thread does not trigger the event itself; it hands
                                // the event to the game client's executor, so
                                // EventHandler.triggerOrQueueEvent runs on that executor's thread.
                                Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(event));
                            }
                        }
                    }
                    // Twitch sends PING lines, and answering with the matching PONG keeps the
                    // server from dropping the connection; the check is a plain substring test on
                    // the raw line.
                    if(line.contains("PING :tmi.twitch.tv"))
                    {
                        send("PONG :tmi.twitch.tv");
                    }
                }
            }
        };
    }

    @Override
    public ThreadWebSocket copy()
    {
        // Returns a new, unstarted socket thread with the same logger, token and id.
        return new ThreadTwitchChatSocket(getLogger(), getSocketToken(), getSocketId());
    }
}
