/*
 * Builds a fresh EventConfiguration holding the built-in defaults for one named event source.
 * getDefaults records the name as type, then a string switch decides how many Configuration
 * entries to create. It fills each entry's _for, queue or ignoredTypes and its types map, which is
 * keyed by event type name and holds one-element Event arrays. Apart from the fallback, every
 * event gets a zero-length conditions array and one ChatMessageOutcome or ToastOutcome carrying a
 * $-token template. Any name that no case matches gets a single placeholder entry.
 */
package me.pridenia.mods.cci.common.config;

import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.ChatMessageOutcome;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.config.outcome.ToastOutcome;

public class DefaultEventConfiguration {

    /**
     * Each call returns a new object graph, so a caller may edit the result without changing later
     * defaults. The switch compares with String.equals, so matching is case-sensitive: Streamlabs
     * reaches the default branch. A null name throws NullPointerException at the switch after type
     * has already been set.
     */
    public static EventConfiguration getDefaults(String name) {
        EventConfiguration config = new EventConfiguration();
        config.type = name;

        switch (name) {
            case "streamlabs":
                // Two entries. Index 0, marked for twitch_account, takes bits, subMysteryGift,
                // subscription, follow, host and raid plus the queue. Index 1 has no _for and
                // takes only donation and the ignoredTypes list. Writing to configs[2] in this
                // case would throw ArrayIndexOutOfBoundsException.
                config.configs = new EventConfiguration.Configuration[] {
                        new EventConfiguration.Configuration(),
                        new EventConfiguration.Configuration()
                };
                config.configs[0]._for = "twitch_account";
                // Each queue entry joins type keys with '+'. Every key named here (host,
                // subscription, bits, follow) exists in configs[0].types, while subMysteryGift and
                // raid appear in no entry.
                config.configs[0].queue = new String[] {"host+subscription+bits", "follow"};
                config.configs[1].ignoredTypes = new String[] {"streamlabels", "streamlabels.underlying"};
                // These locals are declared in the first case but scoped to the whole switch
                // block, so later cases reuse them. Each case assigns them before reading them, as
                // Java's definite-assignment rule requires.
                Event event;
                ChatMessageOutcome outcome;

                // Every event follows one pattern: a new Event, a zero-length conditions array,
                // one outcome, then a one-element array stored under its type key. A fresh Event
                // is needed each time because the arrays hold references, so a shared Event would
                // make an edit to one type show up in others.
                event = new Event();
                event.playTime = "20";
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                // Template text is stored exactly as written; nothing in this method replaces
                // $streamer, $user or any other token.
                outcome.message = "Hey $streamer, $user just sent you $amount bits!";
                event.outcomes = new Outcome[] { outcome };
                // put is called on types straight after construction, so Configuration's
                // constructor must leave types non-null.
                config.configs[0].types.put("bits", new Event[] { event });

                event = new Event();
                event.playTime = "20";
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $name just gave out $amount subs!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("subMysteryGift", new Event[] { event });

                event = new Event();
                event.playTime = "20";
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $user just subscribed for $amount months!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("subscription", new Event[] { event });

                event = new Event();
                event.playTime = "20";
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $user just followed!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("follow", new Event[] { event });

                event = new Event();
                event.playTime = "20";
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $user just hosted you for up to $amount viewers!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("host", new Event[] { event });

                // This raid event and the donation event below set no playTime, so they keep
                // whatever Event's constructor gives. The five events above set it to "20".
                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $user just raided you with $amount raiders!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("raid", new Event[] { event });

                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                // This donation template uses $formatted_amount, whereas the other streamlabs
                // templates use $amount.
                outcome.message = "Hey $streamer, $user just tipped $formatted_amount!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[1].types.put("donation", new Event[] { event });
                break;
            // One entry with no _for. Its keys are cheer, subscriber, follow, host, raid and tip,
            // and its queue names host, subscriber, cheer and follow.
            case "streamelements":
                config.configs = new EventConfiguration.Configuration[] {
                        new EventConfiguration.Configuration()
                };
                config.configs[0].queue = new String[] {"host+subscriber+cheer", "follow"};

                event = new Event();
                event.playTime = "20";
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $user just sent you $amount bits!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("cheer", new Event[] { event });

                event = new Event();
                event.playTime = "20";
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $user just subscribed for $amount months!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("subscriber", new Event[] { event });

                event = new Event();
                event.playTime = "20";
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $user just followed!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("follow", new Event[] { event });

                event = new Event();
                event.playTime = "20";
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $user just hosted you for up to $amount viewers!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("host", new Event[] { event });

                // As with streamlabs, the raid and tip events here leave playTime unset.
                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $user just raided you with $amount raiders!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("raid", new Event[] { event });

                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $user just tipped $$amount!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("tip", new Event[] { event });
                break;
            // Two entries: twitch holds the message and action types, and youtube holds
            // textMessageEvent. All three events use a ToastOutcome instead of a chat message.
            case "chat":
                config.configs = new EventConfiguration.Configuration[] {
                        new EventConfiguration.Configuration(),
                        new EventConfiguration.Configuration()
                };
                config.configs[0]._for = "twitch";

                event = new Event();
                event.conditions = new Condition[0];

                // The message toast fills title, subtitle and titleColor from tokens and leaves
                // toastType at ToastOutcome's own default.
                ToastOutcome toastOutcome = new ToastOutcome();
                toastOutcome.title = "$user says:";
                toastOutcome.subtitle = "$message";
                toastOutcome.titleColor = "$color";

                event.outcomes = new Outcome[] { toastOutcome };

                config.configs[0].types.put("message", new Event[] { event });

                event = new Event();
                event.conditions = new Condition[0];
                toastOutcome = new ToastOutcome();
                // The action toast differs from the message toast by toastType 2, a title without
                // "says:" and no titleColor.
                toastOutcome.toastType = 2;
                toastOutcome.title = "$user";
                toastOutcome.subtitle = "$message";
                event.outcomes = new Outcome[] { toastOutcome };

                config.configs[0].types.put("action", new Event[] { event });

                config.configs[1]._for = "youtube";
                event = new Event();
                event.conditions = new Condition[0];
                toastOutcome = new ToastOutcome();
                toastOutcome.title = "$authorDetails_displayName says:";
                toastOutcome.subtitle = "$displayMessage";
                event.outcomes = new Outcome[] { toastOutcome };
                config.configs[1].types.put("textMessageEvent", new Event[] { event });
                break;
            // A single entry with no _for and one donation type; its template uses $username
            // rather than $user.
            case "donationalerts":
                config.configs = new EventConfiguration.Configuration[] {
                        new EventConfiguration.Configuration()
                };

                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, $username just tipped $amount!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0].types.put("donation", new Event[] { event });
                break;
            // Five entries, each with a _for: predictions-channel-v1 at 0, polls at 1 (two types),
            // community-points-channel-v1 at 2, chat_moderator_actions at 3 and
            // hype-train-events-v1 at 4 (three types). That gives eight types in all, none of
            // which sets playTime.
            case "twitchpubsub":
                config.configs = new EventConfiguration.Configuration[] {
                        new EventConfiguration.Configuration(),
                        new EventConfiguration.Configuration(),
                        new EventConfiguration.Configuration(),
                        new EventConfiguration.Configuration(),
                        new EventConfiguration.Configuration()
                };

                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, new prediction!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[0]._for = "predictions-channel-v1";
                config.configs[0].types.put("event-created", new Event[] { event });

                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, new poll!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[1]._for = "polls";
                config.configs[1].types.put("POLL_CREATE", new Event[] { event });

                // No new _for is assigned here: POLL_COMPLETE goes into configs[1] beside
                // POLL_CREATE, so both share the polls entry.
                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, poll ended!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[1].types.put("POLL_COMPLETE", new Event[] { event });

                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, channel point reward redeemed!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[2]._for = "community-points-channel-v1";
                config.configs[2].types.put("reward-redeemed", new Event[] { event });

                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Heads up $streamer, something happened in chat!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[3]._for = "chat_moderator_actions";
                config.configs[3].types.put("moderation_action", new Event[] { event });

                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hey $streamer, HYPE TRAIN!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[4]._for = "hype-train-events-v1";
                config.configs[4].types.put("hype-train-start", new Event[] { event });

                // hype-train-end and hype-train-approaching reuse configs[4], whose _for was
                // already set to hype-train-events-v1.
                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Choo Chooo!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[4].types.put("hype-train-end", new Event[] { event });

                event = new Event();
                event.conditions = new Condition[0];
                outcome = new ChatMessageOutcome();
                outcome.message = "Hype train incoming!";
                event.outcomes = new Outcome[] { outcome };
                config.configs[4].types.put("hype-train-approaching", new Event[] { event });
                break;
            // Fallback for any unmatched name: one entry marked default, holding an unspecified
            // type. Its Event is left exactly as its constructor made it, with no conditions or
            // outcomes assigned here.
            default:
                config.configs = new EventConfiguration.Configuration[] {
                    new EventConfiguration.Configuration()
                };
                config.configs[0]._for = "default";

                event = new Event();
                config.configs[0].types.put("unspecified", new Event[] { event });
                break;
        }

        // Whenever this returns, type equals the requested name, even after the default branch.
        // Type alone therefore cannot show whether built-in defaults matched.
        return config;
    }

}
